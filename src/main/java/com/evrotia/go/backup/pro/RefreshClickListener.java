/*
 * Refresh button handler: each click calls requestRestore on the online restore activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final RestoreOnlineBackupActivity activity;

	RefreshClickListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.requestRestore();
	}

}
