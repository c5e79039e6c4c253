/*
 * Transfer callback that compares the cloud data's version with the version cached for the
 * account, then either reopens the cached database or asks for a fresh download. Progress and load
 * events are ignored.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

final class CloudSummaryAuthCallback implements TransferCallback {

	final CloudBackupSummaryActivity activity;

	CloudSummaryAuthCallback(CloudBackupSummaryActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onProgress(long current, long total, Object data) {
	}

	@Override
	public final void onLoaded(Object data) {
	}

	@Override
	public final void onSuccess(Object data) {
		// Both outcome handlers check isFinishing under the activity's lock and do nothing once
		// the activity is closing.
		synchronized (activity) {
			if (activity.isFinishing()) {
				return;
			}
		}
		String tempCloudDataVersionId = ((SyncItem) data).getVersion();
		String cachedCloudDataVersionId = BackupRecordManager.parseCacheDbKey(activity, activity.cloudAccount);
		// TextUtils.equals treats two nulls as equal, so a missing cached key plus a missing
		// version still reuses the cache; any difference posts 4101 instead.
		if (!TextUtils.equals(cachedCloudDataVersionId, tempCloudDataVersionId)) {
			activity.handler.sendEmptyMessage(4101);
		} else {
			CloudBackupSummaryActivity.openCachedDatabase(activity, activity.file);
		}
	}

	@Override
	public final void onError(int errCode, String errMsg, Object data) {
		synchronized (activity) {
			if (activity.isFinishing()) {
				return;
			}
		}
		Message.obtain(activity.handler, 4099, activity.progressDialog).sendToTarget();
		// Code 16776970 deletes the cached file and posts 4105 without finishing; the next two
		// codes and any other code post a 4100 message and finish the activity.
		if (errCode == 16776970) {
			CloudBackupSummaryActivity.deleteCachedFile(activity);
			Message.obtain(activity.handler, 4105).sendToTarget();
			return;
		}
		if (errCode == 16776967 || errCode == 16776968) {
			Message.obtain(activity.handler, 4100, activity.getString(R.string.tip_authorized_out_of_date)).sendToTarget();
			activity.finish();
			return;
		} else {
			Message.obtain(activity.handler, 4100, activity.getString(R.string.tip_failed_to_get_cloud_backup_info)).sendToTarget();
			activity.finish();
			return;
		}
	}
}
