/*
 * Finishes the ClearDataHelpActivity it was given when its view is clicked.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * OK on the clear-data help closes it.
 */
final class HelpOkClickListener implements View.OnClickListener {
    final ClearDataHelpActivity activity;

    HelpOkClickListener(ClearDataHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
