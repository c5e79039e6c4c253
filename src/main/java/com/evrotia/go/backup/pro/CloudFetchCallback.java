/*
 * Decides whether the cached copy of the cloud backup list is current by comparing the cloud
 * item's version with the version parsed from the local cache key. A match shows the cached
 * records. A mismatch posts 4101, which shows a progress dialog and calls refreshCloudBackupInfo.
 * Errors close the progress dialog, then either clear the data and refresh the adapter for code
 * 16776970, or show a toast and finish the activity.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class CloudFetchCallback implements TransferCallback {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	CloudFetchCallback(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onError(int errorCode, String errorMessage, Object data) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}
		Message.obtain(this.activity.handler,
				4099, this.activity.progressDialog)
				.sendToTarget();
		if (errorCode == 16776970) {
			this.activity.clearBackupData();
			Message.obtain(this.activity.handler,
					4105)
					.sendToTarget();
		} else if (errorCode == 16776967
				|| errorCode == 16776968) {
			Message.obtain(this.activity.handler,
					4100,
					this.activity.getString(R.string.tip_authorized_out_of_date))
					.sendToTarget();
			this.activity.finish();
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
	public final void onSuccess(Object data) {
		synchronized (this.activity) {
			if (this.activity.isFinishing()) {
				return;
			}
		}
		SyncItem item = (SyncItem) data;
		String fileVersion = item.getVersion();
		String cacheVersion = BackupRecordManager.parseCacheDbKey(this.activity,
				this.activity.syncService);
		// TextUtils.equals treats two nulls as equal, so a missing cache key still matches when
		// the cloud version is also null.
		if (TextUtils.equals(cacheVersion, fileVersion)) {
			this.activity.showBackupRecords(this.activity.cloudCache);
		} else {
			// cached version differs from the cloud one, download it again
			this.activity.handler
					.sendEmptyMessage(4101);
		}
	}

	@Override
	public final void onProgress(long progress, long total, Object data) {
	}

	@Override
	public final void onLoaded(Object data) {
	}
}
