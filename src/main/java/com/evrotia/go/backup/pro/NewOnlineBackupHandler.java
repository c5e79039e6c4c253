/*
 * Runs the activity's UI work for messages posted by the callbacks and runnables, which only send
 * a code and an optional object. Each code maps to one activity method. Message 8192 expands list
 * groups, and unknown codes are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class NewOnlineBackupHandler extends Handler {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	NewOnlineBackupHandler(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case 4097:
			this.activity.onCloudBackupInfoLoaded();
			break;

		case 4098:
			// A null object is skipped, since the dialog text comes from it.
			if (msg.obj != null) {
				this.activity.showProgressDialog(msg.obj.toString(), false);
			}
			break;

		case 4099:
			this.activity.closeDialog((Dialog) msg.obj);
			break;

		// This message needs a non-null object; without one, toString throws.
		case 4100:
			this.activity.showToast(msg.obj.toString());
			break;

		// The empty string fills the progress slot of the fetching text before any progress
		// arrives.
		case 4101:
			this.activity
					.showProgressDialog(
							this.activity
									.getString(R.string.tip_fetching_cloud_backup_info,
											""), true);
			this.activity.refreshCloudBackupInfo();
			break;

		case 4102:
			this.activity.launchProPlugin();
			break;

		case 4103:
			this.activity.updateUi();
			break;

		case 4104:
			// Skips the redraw when there is no adapter or it has nothing to show.
			if (this.activity.listAdapter != null
					&& !this.activity.listAdapter.isEmpty()) {
				this.activity.listAdapter.notifyDataSetChanged();
			}
			break;

		case 4105:
			this.activity.refreshAdapter();
			break;

		case 4106:
			this.activity.onBackupFinished((BackupRecord) msg.obj);
			break;

		case 8192:
			// After a purchase, each of the five named groups that is present is expanded, and a
			// negative index means the group is absent and is skipped. Without one, only the user
			// image group is expanded.
			if (PurchaseHelper.isPurchased(this.activity)) {
				if (this.activity.listAdapter != null
						&& !this.activity.listAdapter.isEmpty()) {
					int userDataIndex = this.activity.listAdapter
							.indexOfGroup("group_user_data");
					if (userDataIndex >= 0) {
						this.activity.listView.expandGroup(userDataIndex);
					}
					int systemDataIndex = this.activity.listAdapter
							.indexOfGroup("group_system_data");
					if (systemDataIndex >= 0) {
						this.activity.listView.expandGroup(systemDataIndex);
					}
					int userAppIndex = this.activity.listAdapter
							.indexOfGroup("group_user_app");
					if (userAppIndex >= 0) {
						this.activity.listView.expandGroup(userAppIndex);
					}
					int systemAppIndex = this.activity.listAdapter
							.indexOfGroup("group_system_app");
					if (systemAppIndex >= 0) {
						this.activity.listView.expandGroup(systemAppIndex);
					}
					int userImageIndex = this.activity.listAdapter
							.indexOfGroup("group_user_image");
					if (userImageIndex >= 0) {
						this.activity.listView.expandGroup(userImageIndex);
					}
				}
			} else if (this.activity.listAdapter != null) {
				int userImageIndex = this.activity.listAdapter
						.indexOfGroup("group_user_image");
				if (userImageIndex >= 0) {
					this.activity.listView.expandGroup(userImageIndex);
				}
			}
			break;

		default:
			break;
		}
	}
}
