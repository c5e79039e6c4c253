/*
 * Click handler that calls the freeze activity's static refreshList helper and does nothing else.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class FreezeAppRefreshListener implements View.OnClickListener {
	final FreezeAppActivity activity;

	FreezeAppRefreshListener(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	@Override
	public final void onClick(View v) {
		FreezeAppActivity.refreshList(activity);
	}
}
