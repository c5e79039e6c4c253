/*
 * Handles a tap on the ad close view. It may open NoAdActivity, flips a stored show flag, and
 * hides the ad views 450 ms later through NoAdToggleRunnable.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.evrotia.go.backup.pro.admob.NoAdActivity;

final class NoAdToggleClickListener implements android.view.View.OnClickListener {

    final MainActivity activity;

    NoAdToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {

        SharedPreferences noAdSharePreferences = activity.getSharedPreferences("sharedpreference_noad_name", Context.MODE_PRIVATE);
        // Defaults to true and is inverted on each click. NoAdActivity therefore opens on the
        // first, third, fifth click and so on, and is skipped on the others.
        boolean showNoAdScreen = noAdSharePreferences.getBoolean("sharedpreference_noad_is_show_key", true);
        if (showNoAdScreen) {
            Intent intent = new Intent(activity, NoAdActivity.class);
            activity.startActivity(intent);
        }
        noAdSharePreferences.edit().putBoolean("sharedpreference_noad_is_show_key", !showNoAdScreen).commit();
        activity.adView.postDelayed(new NoAdToggleRunnable(this), 450L);
    }
}
