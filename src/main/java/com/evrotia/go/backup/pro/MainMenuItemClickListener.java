/*
 * Handles a tap on the more-menu list. It always closes the menu first, then acts by row position:
 * 0 settings, 1 help, 2 feedback email, 3 about, 4 pay help. Any other position only closes the
 * menu.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.stat.StatPrefs;

final class MainMenuItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final MainActivity activity;

    MainMenuItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.dismissMoreMenu();
        if (position == 0)
        {
            // Defaults to true, so the settings red point stays visible until the first tap on
            // this row writes false.
            boolean firstClick = activity.prefs.getBoolean("falg_first_click_setting_red", true);
            Intent intent = new Intent(activity, com.evrotia.go.backup.pro.BackupSettingActivity.class);
            activity.startActivity(intent);
            // The flag is read before the settings screen starts but written after. The first tap
            // therefore both opens settings and clears the point, and later taps only open
            // settings.
            if (firstClick)
                    {
                // The row must contain R.id.red_point, or the cast fails.
                activity.prefs.edit().putBoolean("falg_first_click_setting_red", false).commit();
                ((ImageView)view.findViewById(R.id.red_point)).setVisibility(View.GONE);
            }
        } else
        if (position == 1)
        {
            Intent helpIntent = new Intent(activity, BackupHelpActivity.class);
            activity.startActivity(helpIntent);
        } else
        if (position == 2)
        {
            activity.sendFeedbackEmail();
        } else
        if (position == 3)
        {
            Intent aboutIntent = new Intent(activity, BackupAboutActivity.class);
            activity.startActivity(aboutIntent);
        } else
        if (position == 4)
        {
            // The premium entrance counter is recorded and purchaseSource set to 4 before the pay
            // help screen opens.
            StatPrefs.getInstance();
            StatPrefs.incrementCounter(activity.getApplicationContext(), "premium_entrance_menu");
            activity.purchaseSource = 4;
            activity.openPayHelp();
        }
    }
}
