/*
 * Runs on the thread started by the upload click to turn the chosen items into a task file and
 * launch the upload. It builds the file from the selected list and posts 4099 with the progress
 * dialog. Only when createTaskFile returns a file does it start UploadBackupProcessActivity, with
 * the task file and the activity's tempFile as extras, and then finish the activity.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.os.Message;

import java.io.File;
import java.util.List;

final class SingleInfoUploadStartTask implements Runnable {
  final SingleInfoUploadClickListener uploadClickListener;
  final List selectedItems;

  SingleInfoUploadStartTask(SingleInfoUploadClickListener uploadClickListener, List items) {
    this.uploadClickListener = uploadClickListener;
    this.selectedItems = items;
  }

  @Override
  public final void run() {
    File taskDbFile = CloudBackupSingleInfoActivity
        .createTaskFile(uploadClickListener.activity, selectedItems);
    Message.obtain(uploadClickListener.activity.handler, 4099,
        uploadClickListener.activity.progressDialog).sendToTarget();
    // A null task file ends the task with the activity still open.
    if (taskDbFile != null) {
      Intent uploadProcessIntent = new Intent(uploadClickListener.activity, UploadBackupProcessActivity.class);
      uploadProcessIntent.putExtra("extra_task_db_file", taskDbFile);
      uploadProcessIntent.putExtra("extra_backup_db_file",
          uploadClickListener.activity.tempFile);
      uploadClickListener.activity.startActivity(uploadProcessIntent);
      uploadClickListener.activity.finish();
    }
  }
}
