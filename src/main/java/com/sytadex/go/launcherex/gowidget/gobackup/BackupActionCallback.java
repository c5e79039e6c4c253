/*
 * Relays a backup run's progress and completion from the worker service back to the widget.
 * Progress values go straight to the receiver. On completion with a ResultBean array, the newest
 * record at the backup path is registered with the record manager, a finish broadcast carries the
 * success flag and formatted date, and the result is shown. Every completion then unbinds the
 * service connection that BackupServiceConnection used to start the run.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Intent;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.ParcelableAction;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.text.SimpleDateFormat;

final class BackupActionCallback
  implements DataCallback
{
	final BackupServiceConnection connection;

  BackupActionCallback(BackupServiceConnection connection)
  {
    this.connection = connection;
  }

  @Override
  public final void onQuad(Object first, Object second, Object third, Object fourth)
  {
    // The first argument is unboxed as an Integer percentage, so any other type throws
    // ClassCastException.
    int progress = (Integer)first;
    connection.receiver.sendProgress(connection.context, progress);
  }

  @Override
  public final void onPair(Object first, Object second)
  {
  }

  @Override
  public final void onFlagged(boolean flag, Object result, Object extra)
  {
    // A result of any other type skips the record and broadcast steps but still falls through to
    // the unbind below.
    if ((result instanceof ResultBean[]))
    {
      ResultBean[] results = (ResultBean[])result;
      boolean success = true;
      RecentBackupStore store = new RecentBackupStore(connection.context, connection.backupData.getBackupPath());
      BackupRecord record = store.loadLatestRecord(connection.context, connection.backupData.getBackupPath(), null);
      BackupRecordManager manager = BackupRecordManager.getInstance();
      manager.addRecentRecord(record);
      boolean allSucceeded = BackupWidgetReceiver.isBackupSuccessful(results);
      String lastBackupTime = null;
      if (!allSucceeded)
      {
        // Failed backups leave no record behind
        success = false;
        new ParcelableAction.DeleteRecordAction(connection.backupData.getBackupPath()).execute();
      }
      else if (record != null)
        lastBackupTime = new SimpleDateFormat(connection.receiver.dateFormatPattern).format(record.getDate());
      // lastBackupTime is set only when all results succeeded and a record was loaded, so in every
      // other case the extra is left off.
      Intent intent = new Intent(connection.receiver.actionBackupFinish);
      intent.putExtra("backupSuccess", success);
      if (!TextUtils.isEmpty(lastBackupTime))
        intent.putExtra("lastBackupTime", lastBackupTime);
      connection.context.sendBroadcast(intent);
      connection.receiver.showBackupResult(connection.context, success);
    }
    try
    {
      connection.context.getApplicationContext().unbindService(this.connection.receiver.serviceConnection);
      return;
    }
    catch (Exception e) 
    {
      e.printStackTrace();
    }
  }
}
