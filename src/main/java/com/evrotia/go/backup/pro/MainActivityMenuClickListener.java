/*
 * View click handler that passes every click to MainActivity.openClearData, keeping no state
 * beyond the activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class MainActivityMenuClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;

    MainActivityMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.openClearData();
    }
}
