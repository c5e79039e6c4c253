package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

final class RestoreAdListener extends AdListener {
	final RestoreProcessActivity activity;
	final RelativeLayout layout;

	RestoreAdListener(
			RestoreProcessActivity activity,
			RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	/**
	 * Acts only while the ad is visible and the button is still GONE, so a second load does not
	 * add the button twice.
	 */
	@Override
	public final void onAdLoaded() {
		// show the no-ad button aligned to the right edge of the loaded ad
		if (activity.adView != null
				&& activity.adView.getVisibility() == View.VISIBLE
				&& activity.noAdButton != null
				&& activity.noAdButton
						.getVisibility() == View.GONE) {
			// Removed first because addView throws if the view already has a parent. Re-adding
			// also puts it last, drawn on top.
			layout.removeView(activity.noAdButton);
			activity.noAdButton.setVisibility(View.VISIBLE);
			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) activity.noAdButton
					.getLayoutParams();
			// ALIGN_RIGHT: the button's right edge lines up with the ad's.
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, activity.adView.getId());
			activity.noAdButton.setLayoutParams(layoutParams);
			layout.addView(activity.noAdButton);
		}
	}
	
}
