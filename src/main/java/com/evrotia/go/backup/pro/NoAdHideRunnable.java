package com.evrotia.go.backup.pro;

import android.view.View;

final class NoAdHideRunnable implements Runnable {

	final NoAdToggleListener parent;

	NoAdHideRunnable(NoAdToggleListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// Hidden as GONE, so neither view keeps any layout space.
		parent.activity.adView.setVisibility(View.GONE);
		parent.activity.noAdButton.setVisibility(View.GONE);
	}

}
