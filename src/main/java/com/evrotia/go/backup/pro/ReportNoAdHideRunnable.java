/*
 * Hides both the ad view and the no-ad button. ReportAdListener shows the button again only after
 * a later ad load while the ad view is visible.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class ReportNoAdHideRunnable implements Runnable {

	final ReportNoAdClickListener parent;

	ReportNoAdHideRunnable(ReportNoAdClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.adView.setVisibility(View.GONE);
		parent.activity.noAdButton.setVisibility(View.GONE);
	}
}
