/*
 * Main-thread message dispatcher for the summary screen. Background callbacks post numeric codes
 * here, and each code maps to one UI action on the activity, such as creating or binding the
 * adapter, showing or dismissing progress, showing a toast, downloading the database, reloading
 * lists or expanding groups. Codes not listed do nothing.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupRecord;

final class CloudSummaryHandler extends Handler {

	final CloudBackupSummaryActivity activity;

	CloudSummaryHandler(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4097:
			CloudBackupSummaryActivity.bindAdapter(activity);
			break;

		case 4098:
			if (msg.obj != null)
				CloudBackupSummaryActivity.displayProgress(activity, msg.obj.toString(), false);
			break;

		// This code expects its obj to be the Dialog to dismiss.
		case 4099:
			activity.dismissDialog((Dialog) msg.obj);
			break;

		case 4100:
			CloudBackupSummaryActivity.displayToast(activity, msg.obj.toString());
			break;

		case 4101:
			// Shows progress with an empty argument in the fetch message, then starts the database
			// download.
			CloudBackupSummaryActivity.displayProgress(activity, activity.getString(R.string.tip_fetching_cloud_backup_info, ""), true);
			CloudBackupSummaryActivity.downloadBackupDatabase(activity);
			break;

		case 4103:
			activity.refreshCloudBackup();
			break;

		case 4104:
			if (activity.adapter != null && !activity.adapter.isEmpty())
				activity.adapter.notifyDataSetChanged();
			break;

		case 4105:
			activity.loadBackupList();
			break;

		case 4106:
			CloudBackupSummaryActivity.createAdapter(activity, (BackupRecord) msg.obj);
			break;

		// An unpaid user only gets the user image group expanded. A paid user with a non-empty
		// adapter gets the data, app and user image groups, plus the data source's extra group
		// when an image adapter exists. Negative indices for absent groups are skipped.
		case 8192:
			int index;
			if (!activity.isPaid) {
				index = activity.adapter.indexOfGroup("group_user_image");
				if (index >= 0)
					activity.listView.expandGroup(index);
			} else if (activity.adapter != null && !activity.adapter.isEmpty()) {
				index = activity.adapter.indexOfGroup("group_user_data");
				if (index >= 0)
					activity.listView.expandGroup(index);
				index = activity.adapter.indexOfGroup("group_system_data");
				if (index >= 0)
					activity.listView.expandGroup(index);
				index = activity.adapter.indexOfGroup("group_user_app");
				if (index >= 0)
					activity.listView.expandGroup(index);
				index = activity.adapter.indexOfGroup("group_system_app");
				if (index >= 0)
					activity.listView.expandGroup(index);
				index = activity.adapter.indexOfGroup("group_user_image");
				if (index >= 0)
					activity.listView.expandGroup(index);
				if (activity.adapter.getImageAdapter() != null) {
					index = activity.adapter.getDataSource().getExtraGroupPosition();
					activity.listView.expandGroup(index);
				}
			}
			break;
		}
	}
}
