/*
 * Close button handler that finishes the freeze activity it was built with.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class FreezeAppCloseListener implements View.OnClickListener {
	final FreezeAppActivity activity;

	FreezeAppCloseListener(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
