/*
 * Handles the widget's broadcasts by action. A start request marks the matching collected items
 * and binds BackupService through BackupServiceConnection. A time request hands the work to
 * LastBackupTimeBroadcaster on a new thread. An entries request answers with the saved selection
 * under the update action, and a toast request shows the given text. The connection and the
 * broadcaster both receive this receiver, and sendProgress, showBackupResult and
 * isBackupSuccessful are package-visible for callers in this package.
 */
package com.sytadex.go.launcherex.gowidget.gobackup;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.text.TextUtils;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.StartupPageActivity;
import com.evrotia.go.backup.pro.appwidget.WidgetDilogActivity;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.counters.SmsExporter;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.model.ForegroundWorkerService;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the home-screen widgets: runs the backup the widget asks for through the
 * backup service and reports progress, end and the last backup time back to the widget.
 */
public class BackupWidgetReceiver extends BroadcastReceiver {

	/**
	 * GoWidget3D uses the same action strings, so changing one on either side breaks the link
	 * between them.
	 */
	static final String ACTION_START_BACKUP = "com.evrotia.START_BACKUP_SERVICE";
	static final String ACTION_SEND_LAST_BACKUP_TIME = "com.evrotia.SEND_LAST_BACKUP_TIME";
	static final String ACTION_GET_ENTRIES = "com.evrotia.GETENTIRES_BY_SHAREPREFERENCE";
	static final String ACTION_SHOW_TOAST = "com.evrotia.backup.showtoast";
	static final String ACTION_APPWIDGET_UPDATE = "com.evrotia.APPWIDGET_UPDATE";
	static final String ACTION_PROGRESS = "com.evrotia.GET_PROGRESS";

	/**
	 * With a fixed id, each new result replaces the previous notification instead of adding
	 * another.
	 */
	private static final int RESULT_NOTIFICATION_ID = 0x5742;

	/** Told when the widget's backup cannot start because another one runs. */
	String actionBackupRunning = "com.evrotia.SetProgressBarBack";
	String actionBackupFinish = "com.evrotia.END_BACK";
	String actionLastBackupTime = "com.evrotia.GET_LAST_BACKUP_TIME";
	String dateFormatPattern = "yyyy-MM-dd HH:mm";

	ForegroundWorkerService workerService;
	ServiceConnection serviceConnection;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A missing extra gives null, which startBackup treats as nothing chosen.
		if (ACTION_START_BACKUP.equals(action)) {
			startBackup(context, intent.getStringArrayListExtra("selectBackupContents"));
		} else if (ACTION_SEND_LAST_BACKUP_TIME.equals(action)) {
			// The record manager's handler is made with the thread that first asks for it: make it here, on the main thread.
			BackupRecordManager.getInstance();
			// The thread outlives onReceive, so it gets the application context rather than the
			// receiver's.
			new Thread(new LastBackupTimeBroadcaster(this, context.getApplicationContext())).start();
		} else if (ACTION_GET_ENTRIES.equals(action)) {
			// The reply goes out under the action the widget listens to for updates, carrying the
			// selection read through WidgetDilogActivity.
			Intent update = new Intent(ACTION_APPWIDGET_UPDATE);
			update.putStringArrayListExtra("selectBackupContents",
					WidgetDilogActivity.loadSelectedContents(context));
			context.sendBroadcast(update);
		} else if (ACTION_SHOW_TOAST.equals(action)) {
			CharSequence text = intent.getCharSequenceExtra("toastContent");
			if (!TextUtils.isEmpty(text)) {
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Collects the user data, keeps the kinds the widget chose (contact, sms, mms, call_log) that
	 * hold data and need no purchase, and runs them through the bound backup service.
	 */
	private void startBackup(Context context, List<String> contents) {
		Context appContext = context.getApplicationContext();
		// An empty or missing selection ends here with the actionBackupRunning broadcast, before
		// any collection or binding.
		if (contents == null || contents.isEmpty()) {
			appContext.sendBroadcast(new Intent(actionBackupRunning));
			return;
		}
		BackupRecordManager manager = BackupRecordManager.getInstance();
		// The manager is initialized here when needed, so startCollect always runs on an
		// initialized manager.
		if (!manager.isInitialized()) {
			manager.initialize(appContext);
		}
		// A null result leaves chosen at 0 and takes the no-entries path below.
		NewBackup backup = manager.startCollect(appContext, new BackupType(8));
		int chosen = 0;
		if (backup != null) {
			for (BackupItem item : backup.getAllItems()) {
				// An item is kept only if all three conditions hold: its type maps to a key in
				// contents, its mimetype needs no purchase, and the device has data of that kind.
				// For example, contents [sms, mms] on a device with no MMS keeps only the SMS
				// item. Every other item is set unselected, so no item keeps an earlier selection.
				boolean selected = contents.contains(contentKey(item.getType()))
						&& !PurchaseHelper.isPurchaseRequired(appContext, item.mMimeType)
						&& hasData(appContext, item.getType());
				item.setSelected(selected);
				if (selected) {
					chosen++;
				}
			}
		}
		// Besides the no-entries toast, the actionBackupRunning broadcast is sent here too, as for
		// an empty selection.
		if (chosen == 0) {
			appContext.sendBroadcast(new Intent(actionBackupRunning));
			Intent toast = new Intent(ACTION_SHOW_TOAST);
			toast.putExtra("toastContent", appContext.getString(R.string.nobackupentriesselected));
			appContext.sendBroadcast(toast);
			return;
		}
		// options carries only the collected run's backup path to the connection.
		ApkBackupItem options = new ApkBackupItem();
		options.backupPath = backup.getBackupPath();
		serviceConnection = new BackupServiceConnection(this, appContext, backup, options);
		// BIND_AUTO_CREATE creates the service if it is not running. The backup and options go to
		// the connection, which receives the service once it is bound.
		appContext.bindService(new Intent(appContext, BackupService.class), serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	/**
	 * Maps a record type to the key the widget stores in its selection. Null and every type the
	 * widget does not offer give null.
	 */
	private static String contentKey(RecordType type) {
		if (type == null) {
			return null;
		}
		switch (type) {
		case TYPE_USER_CONTACTS:
			return "contact";
		case TYPE_USER_SMS:
			return "sms";
		case TYPE_USER_MMS:
			return "mms";
		case TYPE_USER_CALL_HISTORY:
			return "call_log";
		default:
			return null;
		}
	}

	/** Whether the device holds anything of the kind, counted as the backup chooser counts it. */
	private static boolean hasData(Context context, RecordType type) {
		// Each count filters the way the matching backup does; for example, SMS drafts are left
		// out, so a device holding only drafts skips the SMS item.
		switch (type) {
		case TYPE_USER_CONTACTS:
			return ContactBackupManager.getContactCount(context) > 0;
		case TYPE_USER_SMS:
			return SmsEntry.count(context) > 0;
		case TYPE_USER_MMS:
			return SmsExporter.countMessages(context) > 0;
		case TYPE_USER_CALL_HISTORY:
			return CallLogEntry.count(context) > 0;
		default:
			return false;
		}
	}

	final void sendProgress(Context context, int progress) {
		Intent intent = new Intent(ACTION_PROGRESS);
		intent.putExtra("progress", progress);
		context.sendBroadcast(intent);
	}

	/** Leaves the outcome of the widget's backup in the status bar. */
	final void showBackupResult(Context context, boolean success) {
		String text = context.getString(success ? R.string.msg_backup_finished : R.string.msg_backup_failed);
		Intent open = new Intent(context, StartupPageActivity.class);
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// PendingIntent with request code 0 and flags 0; getNotification is the builder's older
		// name for build.
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.notification_icon)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(text)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, 0))
				.getNotification();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) {
			nm.notify(RESULT_NOTIFICATION_ID, notification);
		}
	}

	/** True when every item of the run succeeded. */
	static boolean isBackupSuccessful(ResultBean[] results) {
		// A null array counts as failure, and so does any null entry. An empty array passes the
		// loop and counts as success.
		if (results == null) {
			return false;
		}
		for (ResultBean result : results) {
			if (result == null || !result.success) {
				return false;
			}
		}
		return true;
	}
}
