/*
 * Forwards onAction to the freeze activity's performAction and keeps no state of its own.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.ui.Callback;

final class FreezeAppCallback implements Callback {
	final FreezeAppActivity activity;

	FreezeAppCallback(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	/** {@inheritDoc} */
	@Override
	public final void onAction() {
		activity.performAction();
	}
}
