/*
 * A click listener that does nothing. Setting it makes the select-button container clickable, so
 * the container takes the tap.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    final RecentSummaryAdapter adapter;

    NoOpClickListener(RecentSummaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Swallows clicks on the container.
    }
}
