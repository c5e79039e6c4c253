package com.evrotia.go.backup.pro;

final class NoAdHideRunnable implements Runnable {

	final NoAdToggleListener parent;

	NoAdHideRunnable(NoAdToggleListener parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		// 8 is GONE, so neither view keeps any layout space.
		parent.activity.adView.setVisibility(8);
		parent.activity.noAdButton.setVisibility(8);
	}

}
