/*
 * Opens the more menu on every click. When built with showRedPoint true, it first stores false
 * under the main menu red point key and hides the settings red point.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RedPointClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;
    /**
     * Fixed at construction, so later clicks do not re-read the flag from preferences.
     */
    final boolean showRedPoint;

    RedPointClickListener(MainActivity activity, boolean showRedPoint) {
        this.activity = activity;
        this.showRedPoint = showRedPoint;
    }

    public final void onClick(View view) {
        if (showRedPoint) {
            activity.prefs.edit().putBoolean(
                    "falg_first_click_main_menu_red", false).commit();
            activity.settingRedPoint.setVisibility(View.GONE);
        }
        activity.showMoreMenu();
    }
}
