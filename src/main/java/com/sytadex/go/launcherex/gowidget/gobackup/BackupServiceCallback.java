/*
 * Reports a running backup back to the widget receiver. Progress callbacks become progress
 * broadcasts through the receiver. The final callback records the newest backup, broadcasts the
 * end-of-backup result with a formatted time, shows the result, and then unbinds the service
 * connection. notifyPair ignores its arguments.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.ParcelableAction.DeleteRecordAction;
import com.evrotia.go.backup.pro.data.BackupRecord;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataListener;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.text.SimpleDateFormat;

final class BackupServiceCallback implements DataListener {

	final BackupServiceConnection connection;
	private final Context context;
	private final NewBackup backupEntry;

	BackupServiceCallback(BackupServiceConnection conn, Context context,
			NewBackup entry) {
		connection = conn;
		this.context = context;
		backupEntry = entry;
	}

	@Override
	public final void notifyQuad(Object progressValue, Object value1, Object value2,
			Object value3) {
		// Only the first argument is used, and it must be an Integer; any other type throws
		// ClassCastException and null throws NullPointerException.
		int progress = ((Integer) progressValue).intValue();
		connection.receiver.sendProgress(context, progress);
	}

	@Override
	public final void notifyFlaggedPair(boolean flag, Object result, Object extra) {
		// Only a ResultBean[] result triggers the bookkeeping and broadcast; any other result,
		// including null, goes straight to unbinding.
		if (result instanceof ResultBean[]) {
			BackupRecord latestRecord = null;
			RecentBackupStore store = new RecentBackupStore(context,
					backupEntry.getBackupPath());
			latestRecord = store.loadLatestRecord(context,
					backupEntry.getBackupPath(), null);
			// The latest stored record is registered before success is checked, so it is added
			// even when the backup failed, and it may be null.
			BackupRecordManager.getInstance().addRecentRecord(latestRecord);
			boolean success = BackupWidgetReceiver.isBackupSuccessful((ResultBean[]) result);
			String lastBackupTime = null;
			if (!success) {
				// On failure this entry's record is deleted and no time is formatted, so the
				// broadcast carries backupSuccess false and no lastBackupTime.
				DeleteRecordAction deleteAction = new DeleteRecordAction(
						backupEntry.getRecordId());
				deleteAction.execute();
			} else if (latestRecord != null) {
				success = true;
				SimpleDateFormat format = new SimpleDateFormat(
						connection.receiver.dateFormatPattern);
				lastBackupTime = format.format(latestRecord.getDate());
			}
			Intent intent = new Intent(connection.receiver.endBackupAction);
			intent.putExtra("backupSuccess", success);
			if (!TextUtils.isEmpty(lastBackupTime)) {
				intent.putExtra("lastBackupTime", lastBackupTime);
			}
			context.sendBroadcast(intent);
			connection.receiver.showBackupResult(context, success);
		}

		// Unbinding runs after every final callback whatever the result; any exception, such as
		// unbindService rejecting a connection that is not bound, is printed rather than thrown to
		// the caller.
		try {
			context.getApplicationContext().unbindService(connection.receiver.serviceConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void notifyPair(Object first, Object second) {
	}
}
