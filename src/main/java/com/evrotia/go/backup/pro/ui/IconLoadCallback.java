/*
 * Receives icon load results for the entry at index in a RecordAdapter; each non-null icon posts a
 * PendingCallRunner wrapping this callback to the adapter's handler.
 */
package com.evrotia.go.backup.pro.ui;

import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.pro.model.IconCallback;

public final class IconLoadCallback implements IconCallback {
	final RecordAdapter owner;
	/**
	 * Starts at -1 but is always overwritten by the constructor.
	 */
	int index = -1;

	public IconLoadCallback(RecordAdapter owner, int index) {
		this.owner = owner;
		this.index = index;
	}

	@Override
	public final void onIconLoaded(final Drawable icon) {
		if (icon != null) {
			owner.handler.post(new PendingCallRunner(this));
		}
	}
}
