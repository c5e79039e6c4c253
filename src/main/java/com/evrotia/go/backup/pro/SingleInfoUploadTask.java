/*
 * Uploads the activity's single entry by wrapping it in a one-item list, building a task file from
 * that list and posting 4099 with the progress dialog. When a task file was created, it starts
 * UploadBackupProcessActivity with the task file and the activity's tempFile as extras, then
 * finishes the activity. Otherwise the activity stays open.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class SingleInfoUploadTask implements Runnable {
  final SingleInfoClickListener clickListener;

  SingleInfoUploadTask(SingleInfoClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public final void run() {
    List items = new ArrayList();
    items.add(clickListener.activity.entry);
    File taskDbFile = CloudBackupSingleInfoActivity.createTaskFile(clickListener.activity, items);
    Message.obtain(clickListener.activity.handler,
        4099,
        clickListener.activity.progressDialog).sendToTarget();
    if (taskDbFile != null) {
      Intent uploadProcessIntent = new Intent(clickListener.activity, UploadBackupProcessActivity.class);
      uploadProcessIntent.putExtra("extra_task_db_file", taskDbFile);
      uploadProcessIntent.putExtra("extra_backup_db_file",
          clickListener.activity.tempFile);
      clickListener.activity.startActivity(uploadProcessIntent);
      clickListener.activity.finish();
    }
  }
}
