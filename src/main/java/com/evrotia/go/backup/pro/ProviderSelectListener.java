package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.net.sync.SyncManager;

/**
 * Handles a choice in the cloud service list. The clicked index picks an id from ids, and
 * SyncManager returns the matching service. A service that is not yet authenticated is initialised
 * and authorizeRequested is set. The dialog is dismissed in every case.
 */
final class ProviderSelectListener implements DialogInterface.OnClickListener {

	/** The ids to choose from. */
	final int[] ids;

	/** The activity. */
	final NewOnlineBackupActivity activity;

	ProviderSelectListener(final NewOnlineBackupActivity activity, final int[] ids) {
		this.activity = activity;
		this.ids = ids;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// which must be a valid index into ids, or an ArrayIndexOutOfBoundsException is thrown.
		this.activity.syncService = SyncManager.getInstance().selectService(
				this.activity.getApplicationContext(), ids[which]);
		if (this.activity.syncService != null
				&& !this.activity.syncService.isAuthenticated()) {
			this.activity.syncService.init(this.activity
					.getApplicationContext());
			this.activity.authorizeRequested = true;
		}
		dialog.dismiss();
	}
}
