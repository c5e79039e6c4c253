/*
 * Transfer callback for downloading the backup database into the cache directory. It shows the
 * download percentage in the progress dialog and removes a stale copy when loading starts. On
 * success it moves the downloaded database into the account's cache under the received version and
 * opens it. Errors remove the temporary file, post 4099 with the progress dialog, and then either
 * post 4105 or report a failure and finish.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;

final class CloudSummaryDownloadCallback implements TransferCallback {

	final CloudBackupSummaryActivity activity;

	CloudSummaryDownloadCallback(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(long current, long total, Object data) {
		synchronized (activity) {
			if (activity.isFinishing()) {
				return;
			}
		}
		// Updates the dialog only while it is showing. For example, 512 of 2048 gives 25. An
		// unknown or zero total shows 0.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			String message = activity.getString(R.string.progress_format, new Object[] {
				Integer.valueOf(total > 0 ? (int) ((1.0F * (float) current / (float) total) * 100F) : 0)
			});
			String msg = activity.getString(R.string.tip_fetching_cloud_backup_info, new Object[] {
				activity.getString(R.string.parenthesized_msg, new Object[] {
					message
				})
			});
			activity.progressDialog.setMessage(msg);
		}
	}

	@Override
	public final void onLoaded(Object data) {
		if (data instanceof SyncItem) {
			synchronized (activity) {
				// Any existing cache file with the item's name is deleted when the load event
				// arrives, under the activity's lock.
				File file = new File(activity.getCacheDir(), ((SyncItem) data).getName());
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	@Override
	public final void onSuccess(Object data) {
		synchronized (activity) {
			if (activity.isFinishing()) {
				return;
			}
		}
		SyncItem item = (SyncItem) data;
		File tempDb = new File(activity.getCacheDir(), BackupDatabase.getDbName());
		// Success needs both the temporary database under the fixed name and a non-null item. The
		// old cached file is deleted first, the copy is stored with the item's version, and the
		// temporary file is removed before the copy is opened.
		if (tempDb.exists() && item != null) {
			CloudBackupSummaryActivity.deleteCachedFile(activity);
			activity.file = BackupRecordManager.copyToCache(activity, activity.cloudAccount, tempDb, item.getVersion());
			tempDb.delete();
			CloudBackupSummaryActivity.openCachedDatabase(activity, activity.file);
		} else {
			Message.obtain(activity.handler, 4100, activity.getString(R.string.tip_failed_to_get_cloud_backup_info)).sendToTarget();
			activity.finish();
		}
	}

	@Override
	public final void onError(int errCode, String errMsg, Object data) {
		synchronized (activity) {
			if (activity.isFinishing()) {
				return;
			}
		}
		// The temporary database is removed on every error that gets past the finishing check,
		// before the code is examined.
		File tempDb = new File(activity.getCacheDir(), BackupDatabase.getDbName());
		if (tempDb.exists()) {
			tempDb.delete();
		}
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		// Unlike the other codes, 16776970 keeps the activity open.
		if (errCode == 16776970) {
			Message.obtain(activity.handler, 4105).sendToTarget();
		} else if (errCode == 16776967 || errCode == 16776968) {
			Message.obtain(activity.handler, 4100, activity.getString(R.string.tip_authorized_out_of_date)).sendToTarget();
			activity.finish();
		} else {
			Message.obtain(activity.handler, 4100, activity.getString(R.string.tip_failed_to_get_cloud_backup_info)).sendToTarget();
			activity.finish();
		}
	}
}
