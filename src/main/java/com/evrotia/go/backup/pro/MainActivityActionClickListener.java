/*
 * View click handler that forwards every click straight to MainActivity.freezeApps, with no checks
 * of its own.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class MainActivityActionClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    MainActivityActionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.freezeApps();
    }
}
