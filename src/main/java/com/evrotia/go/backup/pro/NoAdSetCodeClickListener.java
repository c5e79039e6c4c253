/*
 * Records 9 as the purchase source, then opens the pay help screen; the source is set first so it
 * is already stored when openPayHelp runs.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class NoAdSetCodeClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    NoAdSetCodeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.purchaseSource = 9;
        activity.openPayHelp();
    }
}
