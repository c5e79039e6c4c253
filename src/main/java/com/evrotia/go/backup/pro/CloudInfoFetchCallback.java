/*
 * Receives the result of fetching cloud backup info and chooses the next restore step by version.
 * Every event first returns if the activity is finishing. On success it dismisses the progress
 * dialog and compares the item's version with the one parsed from the cached database key for the
 * cloud account. A mismatch posts 4101 to download the record. A match copies the activity's
 * backupFile over the database file in the cache directory and posts 4103 to load it. Progress and
 * loaded events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;

final class CloudInfoFetchCallback implements TransferCallback {
	final RestoreOnlineBackupActivity activity;

	CloudInfoFetchCallback(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int id, String desc, Object object) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}
		Message.obtain(this.activity.handler,
				4099,
				this.activity.progressDialog).sendToTarget();
		// Error id 16776970 deletes the backup file without a toast, while any other id shows the
		// fetch-failure message. Both paths then show the no-backup view.
		if (id == 16776970) {
			this.activity.deleteBackupFile();
		} else {
			Message.obtain(this.activity.handler,
					4100,
					this.activity
							.getString(R.string.tip_failed_to_get_cloud_backup_info))
					.sendToTarget();
		}
		Message.obtain(this.activity.handler,
				4106)
				.sendToTarget();
	}

	@Override
	public final void onProgress(long downloadedSize, long contentLength,
			Object object) {
	}

	@Override
	public final void onLoaded(Object object) {
	}

	@Override
	public final void onSuccess(Object object) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}
		Message.obtain(this.activity.handler,
				4099,
				this.activity.progressDialog).sendToTarget();
		SyncItem item = (SyncItem) object;
		String recordVersion = item.getVersion();
		if (!TextUtils.equals(recordVersion,
				BackupRecordManager.parseCacheDbKey(this.activity,
						this.activity.cloudAccount))) {
			activity.handler.sendEmptyMessage(4101);
		} else {
			File file = new File(this.activity.getCacheDir(),
					BackupDatabase.getDbName());
			String destPath = file.getAbsolutePath();
			FileUtils.copyFile(this.activity.backupFile.getPath(), destPath);
			activity.handler.sendEmptyMessage(4103);
		}

	}

}
