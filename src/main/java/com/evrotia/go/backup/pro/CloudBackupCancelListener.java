/*
 * Handles a cancel of the activity's dialog by stopping any running download task and then closing
 * the activity, both while holding the activity's lock.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class CloudBackupCancelListener implements DialogInterface.OnCancelListener {
  final CloudBackupManagerActivity activity;

  CloudBackupCancelListener(CloudBackupManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    // The transfer callbacks read isFinishing under this same monitor, so they see this cancel
    // either before or after it as a whole.
    synchronized (activity) {
      if (activity.downloadTask != null) {
        activity.downloadTask.cancel2();
      }
      activity.finish();
    }
  }
}
