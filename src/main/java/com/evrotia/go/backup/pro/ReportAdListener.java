/*
 * When an ad loads into a visible ad view, shows the hidden no-ad button and pins its right edge
 * to the ad view's right edge.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;

final class ReportAdListener extends AdListener {

	final ReportActivity activity;
	final RelativeLayout layout;

	ReportAdListener(ReportActivity activity, RelativeLayout layout) {
		this.activity = activity;
		this.layout = layout;
	}

	@Override
	public void onAdLoaded() {
		if (activity.adView != null
				&& activity.adView.getVisibility() == View.VISIBLE) {
			// Only a button that is still GONE is moved, so later loads leave it in place. It is
			// removed and added back with its updated params, which puts it last among the
			// layout's children.
			if (activity.noAdButton != null
					&& activity.noAdButton.getVisibility() == View.GONE) {
				// Re-add the no-ad button aligned to the right edge of the loaded ad
				layout.removeView(activity.noAdButton);
				activity.noAdButton.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
						activity.noAdButton.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_RIGHT,
						activity.adView.getId());
				activity.noAdButton.setLayoutParams(params);
				layout.addView(activity.noAdButton);
			}
		}
	}
}
