/*
 * Broadcasts the latest backup's date, formatted with the receiver's pattern, under the action
 * that BackupStatusReceiver uses to refresh the widget's time label.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Context;
import android.content.Intent;

import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.BackupRecordManager;

import java.text.SimpleDateFormat;

final class LastBackupTimeBroadcaster
  implements Runnable
{
	final BackupWidgetReceiver receiver;
	final Context context;
	
  LastBackupTimeBroadcaster(BackupWidgetReceiver receiver, Context context)
  {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  public final void run()
  {
    BackupRecordManager manager = BackupRecordManager.getInstance();
    // The manager is initialized here on first use, before the latest record is read.
    if (!manager.isInitialized())
      manager.initialize(this.context);
    RestorableRecord record = manager.getLatestRecord();
    Intent intent = new Intent(this.receiver.actionLastBackupTime);
    // With no record the intent is still sent without the extra, so the widget receives a null
    // time.
    if (record != null)
      intent.putExtra("lastBackupTime", new SimpleDateFormat(receiver.dateFormatPattern).format(record.getDate()));
    this.context.sendBroadcast(intent);
  }
}
