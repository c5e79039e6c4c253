/*
 * Receives download events for a cloud backup file and turns them into handler messages on the
 * restore activity. Every event except onLoaded first returns if the activity is finishing,
 * checked under a lock on the activity. An error dismisses the progress dialog and shows the
 * no-backup view. Progress rewrites the dialog message with a percentage. Success replaces the
 * activity's backupFile with the downloaded file under the directory given at construction, passes
 * it to BackupRecordManager.copyToCache with the item's version, and posts 4103 so the handler
 * loads the cached record database.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;

final class CloudFileDownloadCallback implements TransferCallback {
	final RestoreOnlineBackupActivity activity;
	final File file;

	CloudFileDownloadCallback(RestoreOnlineBackupActivity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public final void onError(int errorId, String error, Object obj) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}

		// A toast (4100) is posted only when the error text is non-empty and errorId is not
		// 16776970. The dismissal and no-backup messages are posted in every case.
		if (errorId != 16776970 && !TextUtils.isEmpty(error)) {
			Message.obtain(this.activity.handler,
					4100, error)
					.sendToTarget();
		}
		Message.obtain(this.activity.handler,
				4099,
				this.activity.progressDialog).sendToTarget();
		Message.obtain(this.activity.handler,
				4106)
				.sendToTarget();
	}

	@Override
	public final void onProgress(long downloadedSize, long contentLength,
			Object object) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}

		if (this.activity.progressDialog != null
				&& this.activity.progressDialog.isShowing()) {
			// The percentage is downloaded over total times 100, truncated, so 512 of 2048 bytes
			// gives 25. A zero or negative length shows 0 instead of dividing by it.
			int fraction = contentLength > 0 ? (int) (100.0F * ((float) downloadedSize / (float) contentLength)) : 0;
			String progressString = this.activity
					.getString(
							R.string.tip_fetching_cloud_backup_info,
							this.activity.getString(
									R.string.parenthesized_msg,
									this.activity.getString(
											R.string.progress_format, fraction)));
			this.activity.progressDialog.setMessage(progressString);
		}
	}

	@Override
	public final void onLoaded(Object object) {
		if (object instanceof SyncItem) {
			synchronized (this.activity) {
				// onLoaded removes any file with the item's name from the cache directory, and
				// does so even while the activity is finishing.
				File unrealFile = new File(this.activity.getCacheDir(),
						((SyncItem) object).getName());
				if (unrealFile.exists()) {
					unrealFile.delete();
				}
			}
		}
	}

	@Override
	public final void onSuccess(Object object) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}

		if (object == null) {
			return;
		}
		SyncItem item = (SyncItem) object;
		// The downloaded file is looked up by the item's name inside the target directory; if it
		// is absent, the no-backup view is shown instead.
		File realFile = new File(this.file, item.getName());
		if (item == null || !realFile.exists()) {
			Message.obtain(this.activity.handler,
					4106)
					.sendToTarget();
		} else {
			activity.deleteBackupFile();
			activity.backupFile = realFile;
			BackupRecordManager.copyToCache(activity,
					activity.cloudAccount, activity.backupFile,
					item.getVersion());
			activity.handler.sendEmptyMessage(4103);
		}
	}

}
