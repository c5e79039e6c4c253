/*
 * Receives the outcome of downloading the cloud backup database into the cache directory. onError,
 * onProgress and onSuccess each return at once if the activity is finishing, checked under the
 * activity's lock. On success the downloaded file is copied into the record cache with the item's
 * version, deleted, and the records are shown. On failure the partial file is removed and the
 * progress dialog is closed through message 4099; then either a toast is shown and the activity
 * finishes, or, for code 16776970, message 4105 refreshes the adapter instead.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;

final class CloudDownloadCallback implements TransferCallback {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	CloudDownloadCallback(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int errorCode, String errorMessage, Object data) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}
		// Removes the partly downloaded database so a later attempt starts without it.
		File file = new File(this.activity.getCacheDir(),
				BackupDatabase.getDbName());
		if (file.exists()) {
			file.delete();
		}
		Message.obtain(this.activity.handler,
				4099, this.activity.progressDialog)
				.sendToTarget();
		if (errorCode == 16776967
				|| errorCode == 16776968) {
			Message.obtain(this.activity.handler,
					4100,
					this.activity.getString(R.string.tip_authorized_out_of_date))
					.sendToTarget();
			this.activity.finish();
		} else if (errorCode == 16776970) {
			Message.obtain(this.activity.handler,
					4105).sendToTarget();
		} else {
			Message.obtain(
					this.activity.handler,
					4100,
					this.activity
							.getString(R.string.tip_failed_to_get_cloud_backup_info))
					.sendToTarget();
			this.activity.finish();
		}
	}

	@Override
	public final void onProgress(long progress, long total, Object data) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}
		if (this.activity.progressDialog != null
				&& this.activity.progressDialog.isShowing()) {
			// The percent is progress over total times 100, truncated: 512 of 2048 gives 25, and a
			// total of zero or less shows 0 instead of dividing by zero.
			String message = this.activity
					.getString(
							R.string.tip_fetching_cloud_backup_info,
							this.activity
									.getString(
											R.string.parenthesized_msg,
											this.activity
													.getString(
															R.string.progress_format,
															(total > 0 ? (int) ((progress * 1.0F / total) * 100) : 0))));
			this.activity.progressDialog.setMessage(message);
		}
	}

	@Override
	public final void onLoaded(Object data) {
		// Only SyncItem data names a cache file to delete; other objects are ignored.
		if (data instanceof SyncItem) {
			synchronized (this.activity) {
				File file = new File(this.activity.getCacheDir(),
						((SyncItem) data).getName());
				if (file.exists()) {
					file.delete();
				}
			}
		}
	}

	@Override
	public final void onSuccess(Object data) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}
		SyncItem item = (SyncItem) data;
		File file = new File(this.activity.getCacheDir(),
				BackupDatabase.getDbName());
		// Both the downloaded file and the item are needed to build the cache; if either is
		// missing the activity reports failure and finishes.
		if (file.exists() && item != null) {
			this.activity.clearBackupData();
			String version = item.getVersion();
			this.activity.cloudCache = BackupRecordManager
					.copyToCache(
							this.activity,
							this.activity.syncService,
							file, version);
			file.delete();
			this.activity.showBackupRecords(this.activity.cloudCache);
		} else {
			Message.obtain(
					this.activity.handler,
					4100,
					this.activity
							.getString(R.string.tip_failed_to_get_cloud_backup_info))
					.sendToTarget();
			this.activity.finish();
		}
	}
}
