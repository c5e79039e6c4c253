/*
 * Builds the restorable record for a backup file, files its entries into display groups and hands
 * it to the activity's handler. It creates a RestorableRecord over the file's parent directory and
 * loads its backup info. A null model posts the failure toast and finishes the activity. Otherwise
 * each BackupGroup becomes an entry through createRestoreEntry, filed by record type under one of
 * five group keys, and four of those groups are sorted with RecordComparator. The record is then
 * posted with 4107, whose handler calls loadRecord on it.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RecordComparator;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupGroup;

import java.io.File;
import java.util.Collections;
import java.util.List;

final class RestoreRecordLoader implements Runnable {
	final RestoreOnlineBackupActivity activity;
	final File file;

	RestoreRecordLoader(RestoreOnlineBackupActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public final void run() {
		// The record is stored on the activity before its info is loaded, so CloseClickListener
		// can still release it when loading fails.
		activity.restorableRecord = new RestorableRecord(
				activity, file.getParent());
		activity.recordModel = activity.restorableRecord
				.loadBackupInfo(activity);
		if (activity.recordModel == null) {
			Message.obtain(
					activity.handler,
					4100,
					activity.getString(R.string.tip_failed_to_get_cloud_backup_info))
					.sendToTarget();
			activity.finish();
		} else {
			List<BackupGroup> groups = activity.recordModel
					.getGroups();
			if (!FileUtils.isEmpty(groups)) {
				for (BackupGroup g : groups) {
					RestorableItem record = activity
							.createRestoreEntry(g, file);
					// createRestoreEntry may return null, and such groups are skipped, as are
					// types the switch does not list.
					if (record != null) {
						RecordType gt = record.getType();
						switch (gt) {
						case TYPE_SYSTEM_APP:
							activity.restorableRecord
									.addItem("group_system_app", record);
							break;
						case TYPE_SYSTEM_LAUNCHER_DATA:
						case TYPE_SYSTEM_WIFI:
						case TYPE_SYSTEM_WALLPAPER:
						case TYPE_SYSTEM_RINGTONE:
							activity.restorableRecord.addItem(
									"group_system_data", record);
							break;
						case TYPE_USER_APP:
							activity.restorableRecord
									.addItem("group_user_app", record);
							break;
						case TYPE_USER_CALL_HISTORY:
						case TYPE_USER_DICTIONARY:
						case TYPE_USER_GOLAUNCHER_SETTING:
						case TYPE_USER_CONTACTS:
						case TYPE_USER_MMS:
						case TYPE_USER_SMS:
						case TYPE_USER_BOOKMARK:
						case TYPE_USER_CALENDAR:
							activity.restorableRecord.addItem(
									"group_user_data", record);
							break;
						case TYPE_USER_IMAGE:
							activity.restorableRecord.addItem(
									"group_user_image", record);
							break;
						default:
							break;
						}
					}
				}
				// group_user_image keeps insertion order; only the user data, system data, user
				// app and system app lists are sorted, each in place.
				RecordComparator comparator = new RecordComparator();
				List<RestorableItem> userData = (List<RestorableItem>) activity.restorableRecord
						.getGroupItems("group_user_data");
				if (!FileUtils.isEmpty(userData)) {
					Collections.sort(userData, comparator);
				}
				List<RestorableItem> systemData = (List<RestorableItem>) activity.restorableRecord
						.getGroupItems("group_system_data");
				if (!FileUtils.isEmpty(systemData)) {
					Collections.sort(systemData, comparator);
				}
				List<RestorableItem> userApps = (List<RestorableItem>) activity.restorableRecord
						.getGroupItems("group_user_app");
				if (!FileUtils.isEmpty(userApps)) {
					Collections.sort(userApps, comparator);
				}
				List<RestorableItem> systemApps = (List<RestorableItem>) activity.restorableRecord
						.getGroupItems("group_system_app");
				if (!FileUtils.isEmpty(systemApps)) {
					Collections.sort(systemApps, comparator);
				}
			}

			// An empty or null group list still reaches this post, so the activity receives an
			// empty record rather than nothing.
			Message.obtain(
					activity.handler,
					4107,
					activity.restorableRecord)
					.sendToTarget();
		}
	}

}
