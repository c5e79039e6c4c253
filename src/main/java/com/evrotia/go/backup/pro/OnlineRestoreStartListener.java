/*
 * Opens the app-state selector on the online restore screen. It first seeds a new draft filter
 * copied from the applied checkedState, so edits stay separate until confirmed.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.data.AppFilter;

final class OnlineRestoreStartListener implements View.OnClickListener {
	final RestoreOnlineBackupActivity activity;

	OnlineRestoreStartListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.pendingState = new AppFilter(activity.checkedState);
		activity.showAppSelectorDialog();
	}

}
