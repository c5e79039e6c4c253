/*
 * Toggles a stored flag on each click. When the flag is true, which is the default, the no-ad
 * screen opens and false is saved; when it is false, only true is saved, so the screen opens on
 * every other click. In both cases the ad and the button are hidden 500 ms later.
 */
package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.evrotia.go.backup.pro.admob.NoAdActivity;

final class ReportNoAdClickListener implements View.OnClickListener {

	final ReportActivity activity;

	ReportNoAdClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SharedPreferences prefs = activity.getSharedPreferences(
				"sharedpreference_noad_name", Activity.MODE_PRIVATE);
		boolean isShow = prefs.getBoolean("sharedpreference_noad_is_show_key", true);
		if (isShow) {
			Intent intent = new Intent(activity, NoAdActivity.class);
			activity.startActivity(intent);
		}
		prefs.edit().putBoolean("sharedpreference_noad_is_show_key", !isShow).commit();
		activity.adView.postDelayed(new ReportNoAdHideRunnable(this), 500);
	}
}
