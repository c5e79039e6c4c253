/*
 * Closes the BatchBackupActivity when its dialog is cancelled, so the screen is not left open
 * behind a dismissed dialog.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class BatchCancelListener implements DialogInterface.OnCancelListener {
  
  final BatchBackupActivity activity;
  
  BatchCancelListener(BatchBackupActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onCancel(DialogInterface dialog) {
    this.activity.finish();
  }

}
