/*
 * Handles the result of fetching the cloud backup's description and decides whether the database
 * must be downloaded. On success it dismisses the dialog and compares the remote version with the
 * version key stored for the cache. A mismatch posts 4101 to download; a match copies the local
 * database into the cache directory and posts 4103 to load it. On error it dismisses the dialog,
 * then either deletes the local database or shows a toast depending on the type, and posts 4106.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.net.sync.SyncItem;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.File;

final class CloudBackupFetchCallback implements TransferCallback {
  final CloudBackupManagerActivity activity;

  CloudBackupFetchCallback(CloudBackupManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onError(int type, String message, Object object) {
    synchronized (activity) {
      if (activity.isFinishing()) {
        return;
      }
    }
    Message.obtain(activity.handler, 4099,
        activity.progressDialog).sendToTarget();
    if (type == 16776970) {
      // Type 16776970 deletes the local database file and shows no toast.
      activity.deleteLocalDbFile();
    } else {
      Message
          .obtain(activity.handler, 4100,
              activity.getString(R.string.tip_failed_to_get_cloud_backup_info))
          .sendToTarget();
    }
    Message.obtain(activity.handler, 4106).sendToTarget();
  }

  @Override
  public void onProgress(long size, long total, Object object) {

  }

  @Override
  public void onLoaded(Object object) {

  }

  @Override
  public final void onSuccess(Object object) {
    synchronized (activity) {
      if (activity.isFinishing()) {
        return;
      }
    }
    Message.obtain(activity.handler, 4099,
        activity.progressDialog).sendToTarget();
    String remoteVersion = ((SyncItem) object).getVersion();
    String localVersion = BackupRecordManager.parseCacheDbKey(activity, activity.cloudSyncManager);
    // TextUtils.equals treats two nulls as equal, so a missing remote version with no cached key
    // takes the copy path.
    if (!TextUtils.equals(remoteVersion, localVersion)) {
      activity.handler.sendEmptyMessage(4101);
    } else {
      String cacheFileName =
          new File(activity.getCacheDir(), BackupDatabase.getDbName()).getAbsolutePath();
      FileUtils.copyFile(activity.localBackupDb.getPath(), cacheFileName);
      activity.handler.sendEmptyMessage(4103);
    }
  }
}
