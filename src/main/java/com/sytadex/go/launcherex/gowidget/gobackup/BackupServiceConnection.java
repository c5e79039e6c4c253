/*
 * Bridges binding to the worker service and starting a backup, carrying the context, backup data
 * and options that the run and its BackupActionCallback need. Once bound, it either refuses
 * because a run is already flagged, or sets the flag and starts one.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.ForegroundWorkerService;
import com.evrotia.go.backup.pro.model.ServiceBinder;

final class BackupServiceConnection
  implements ServiceConnection
{
	final BackupWidgetReceiver receiver;
	final Context context;
	final NewBackup backupData;
	final ApkBackupItem backupOptions;
	
  BackupServiceConnection(BackupWidgetReceiver widgetReceiver, Context context, NewBackup newBackup, ApkBackupItem optionsItem)
  {
    this.receiver = widgetReceiver;
    this.context = context;
    this.backupData = newBackup;
    this.backupOptions = optionsItem;
  }

  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
  }

  @Override
  public final void onServiceConnected(ComponentName name, IBinder binder)
  {
    // The binder is cast to ServiceBinder, and the service is kept on the receiver even when the
    // run is refused below.
    this.receiver.workerService = ((ServiceBinder)binder).getService();
    if (ForegroundWorkerService.isRunningFlag())
    {
      // A backup is already running: release the service and tell the user
      try
      {
        this.context.getApplicationContext().unbindService(this.receiver.serviceConnection);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      Intent intent = new Intent(receiver.actionBackupRunning);
      context.sendBroadcast(intent);
      Toast.makeText(this.context, this.context.getString(R.string.msg_backuping), Toast.LENGTH_LONG).show();
    }
    else
    {
      // The flag is set before start, so a connection bound in the meantime takes the refusal
      // branch.
      ForegroundWorkerService.markRunning();
      // The callback gets this connection so it can reach the context, backup path and receiver.
      this.receiver.workerService.start(this.context, this.backupData, this.backupOptions, new BackupActionCallback(this));
    }
  }
}
