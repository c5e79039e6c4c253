/*
 * Receives progress and results of downloading the backup database into the directory held in
 * file. Except onLoaded, each method first checks isFinishing under the activity's lock and
 * returns quietly if the activity is closing. Progress rewrites the dialog's message. Success
 * points the activity at the downloaded file, caches it under the item's version and posts 4103.
 * An error, or a missing file on success, posts 4106.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;

final class CloudBackupDownloadCallback implements TransferCallback {
  final CloudBackupManagerActivity activity;
  final File file;

  CloudBackupDownloadCallback(CloudBackupManagerActivity activity, File file) {
    this.activity = activity;
    this.file = file;
  }

  @Override
  public final void onError(int type, String message, Object object) {
    synchronized (activity) {
      if (activity.isFinishing()) {
        return;
      }
    }
    // No toast is shown when type is 16776970 or the message is empty.
    if (type != 16776970 && !TextUtils.isEmpty(message)) {
      Message.obtain(activity.handler, 4100, message)
          .sendToTarget();
    }
    Message.obtain(activity.handler, 4099,
        activity.progressDialog).sendToTarget();
    Message.obtain(activity.handler, 4106).sendToTarget();
  }

  @Override
  public final void onProgress(long size, long total, Object object) {
    synchronized (activity) {
      if (activity.isFinishing()) {
        return;
      }
    }
    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
      // Percent is size over total times 100, truncated: 512 of 2048 bytes gives 25. A total of
      // zero or less shows 0 and avoids dividing by zero.
      activity.progressDialog.setMessage(activity
          .getString(
              R.string.tip_fetching_cloud_backup_info,
              activity.getString(
                  R.string.parenthesized_msg,
                  activity.getString(R.string.progress_format,
                      Integer.valueOf(total > 0 ? (int) (size * 1.0F / total * 100.0F) : 0)))));
    }
  }

  @Override
  public final void onLoaded(Object object) {
    if (object instanceof SyncItem) {
      synchronized (activity) {
        // Removes any file in the cache directory that has the loaded item's name.
        File tempFile = new File(activity.getCacheDir(), ((SyncItem) object).getName());
        if (tempFile.exists()) {
          tempFile.delete();
        }
      }
    }
  }

  @Override
  public final void onSuccess(Object object) {
    synchronized (activity) {
      if (activity.isFinishing()) {
        return;
      }
    }
    if (object != null) {
      SyncItem item = (SyncItem) object;
      // The downloaded file is looked up by the item's name inside the target directory. If it is
      // absent, the no-backup view is requested instead.
      File localFile = new File(file, item.getName());
      if ((item == null) || !localFile.exists()) {
        Message.obtain(activity.handler, 4106).sendToTarget();
      } else {
        // State is reset before localBackupDb points at the new file, which is then cached under
        // the item's version.
        activity.deleteLocalDbFile();
        activity.localBackupDb = localFile;
        BackupRecordManager.copyToCache(activity, activity.cloudSyncManager,
            activity.localBackupDb, item.getVersion());
        activity.handler.sendEmptyMessage(4103);
      }
    }
  }
}
