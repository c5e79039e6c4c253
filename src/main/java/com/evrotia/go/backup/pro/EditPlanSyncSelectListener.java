/*
 * Handles a pick in the cloud provider list. The clicked row index selects an id from the array
 * given at construction, and the sync manager returns the client for it. A client that is not yet
 * authenticated is initialised, and the editor is marked as waiting for login.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class EditPlanSyncSelectListener implements DialogInterface.OnClickListener {
	final EditPlanActivity activity;
	final int[] itemIds;

	EditPlanSyncSelectListener(EditPlanActivity editPlanActivity, int[] arr) {
		activity = editPlanActivity;
		itemIds = arr;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		final SyncManager syncManager = SyncManager.getInstance();
		// The array must match the dialog rows; a row index beyond its length throws.
		activity.cloudSyncClient = syncManager.selectService(activity.getApplicationContext(),
				itemIds[which]);
		if (activity.cloudSyncClient != null) {
			if (!activity.cloudSyncClient.isAuthenticated()) {
				activity.cloudSyncClient.init(activity);
				activity.waitingForLogin = true;
			}
		}
		dialog.dismiss();
	}
}
