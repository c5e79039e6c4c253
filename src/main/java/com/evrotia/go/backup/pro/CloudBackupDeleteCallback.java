/*
 * Receives the result of deleting the cloud backup and reports it through messages to the
 * activity's handler. On failure it posts a toast text chosen by error type, then the dialog
 * dismissal. On success it removes the local copy of the backup database, dismisses the dialog,
 * posts a success toast and then 4106.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

import java.io.File;

final class CloudBackupDeleteCallback implements TransferCallback {
  final CloudBackupManagerActivity activity;

  CloudBackupDeleteCallback(CloudBackupManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onError(int type, String message, Object object) {
    // Type 16776970 gets the already-deleted text; every other type gets the generic failure text.
    if (type == 16776970) {
      Message
          .obtain(activity.handler, 4100,
              activity.getString(R.string.msg_cloud_backup_had_been_deleted)).sendToTarget();
    } else {
      Message
          .obtain(activity.handler, 4100,
              activity.getString(R.string.msg_failed_to_delete_cloud_backup)).sendToTarget();
    }
    Message.obtain(activity.handler, 4099,
        activity.progressDialog).sendToTarget();
  }

  @Override
  public final void onProgress(long size, long total, Object object) {

  }

  @Override
  public final void onLoaded(Object object) {

  }

  @Override
  public final void onSuccess(Object object) {
    File localFile = activity.getDatabasePath(BackupDatabase.getDbName());
    // A missing database file is skipped rather than deleted.
    if ((localFile != null) && localFile.exists()) {
      localFile.delete();
    }
    Message.obtain(activity.handler, 4099,
        activity.progressDialog).sendToTarget();
    Message
        .obtain(activity.handler, 4100,
            activity.getString(R.string.msg_delete_cloud_backup_successfully)).sendToTarget();
    Message.obtain(activity.handler, 4106).sendToTarget();
  }
}
