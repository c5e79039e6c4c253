/*
 * Click handler that opens the pay help screen only for unpaid users; for paid users the click
 * does nothing.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class MainActivityClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    MainActivityClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (!activity.paid) {
            activity.openPayHelp();
        }
    }
}
