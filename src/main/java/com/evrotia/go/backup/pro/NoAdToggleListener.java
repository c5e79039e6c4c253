/*
 * Click handler for the no-ad button. It reads a flag from private shared preferences and opens
 * NoAdActivity when the flag is set. It then stores the opposite value and, half a second later,
 * hides the ad and the button.
 */
package com.evrotia.go.backup.pro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.evrotia.go.backup.pro.admob.NoAdActivity;

final class NoAdToggleListener implements View.OnClickListener {

	final RestoreProcessActivity activity;

	NoAdToggleListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SharedPreferences preferences = activity.getSharedPreferences(
				"sharedpreference_noad_name", Context.MODE_PRIVATE);
		// The default is true, so the first click, before anything is stored, opens the no-ad
		// screen.
		boolean showNoAdScreen = preferences.getBoolean(
				"sharedpreference_noad_is_show_key", true);
		if (showNoAdScreen) {
			Intent intent = new Intent(activity, NoAdActivity.class);
			activity.startActivity(intent);
		}
		// The stored flag flips on each click, so the no-ad screen opens on every other press;
		// commit writes it synchronously.
		preferences
				.edit()
				.putBoolean("sharedpreference_noad_is_show_key",
						!showNoAdScreen).commit();
		// Posting through the ad view runs NoAdHideRunnable on the UI thread after 500 ms.
		activity.adView.postDelayed(new NoAdHideRunnable(this), 500L);
	}

}
