/*
 * Runs scheduled backup plans one at a time. enqueuePlan starts a plan through AsyncWorker when
 * the queue is idle and otherwise appends it to pendingPlans. The runner binds the worker service
 * and calls runPlan, which starts a scheduled record, may warn through a dialog when an item
 * already holds the maximum number of uncovered records, and then passes the work to the service
 * in executeBackup. finishPlan disables or removes the plan that ended and starts the next pending
 * one; when none is left it unbinds the service and stops BackupNotifier. The idle flag,
 * workerService and serviceConnection are shared with BackupPlanRunner and the dialog listeners.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Paint;
import android.provider.BaseColumns;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppInfoHolder;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.ForegroundWorkerService;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class 	BackupPlanQueue {

	/**
	 * The single shared queue, created lazily inside the class-locked getInstance.
	 */
	private static BackupPlanQueue instance = null;

	/**
	 * Plans that arrive while another plan runs; finishPlan takes them first in, first out from
	 * index 0.
	 */
	private List<BackupPlan> pendingPlans = new ArrayList<>();

	/**
	 * The bound worker; finishPlan sets it back to null after unbinding, and while it is null
	 * BackupPlanRunner binds again and executeBackup starts nothing.
	 */
	ForegroundWorkerService workerService;
	/**
	 * True while no plan runs; BackupPlanRunner clears it once storage is found, and finishPlan
	 * sets it again when the queue empties.
	 */
	boolean idle = true;
	/**
	 * Created by BackupPlanRunner for each binding and kept here so finishPlan can unbind the same
	 * connection.
	 */
	ServiceConnection serviceConnection;
	private Runnable pendingRunnable = null;

	private BackupPlanQueue() {

	}

	/**
	 * Callers pass isStorageAvailable, so a purchase or subscription selects the paid array and
	 * anything else the free one.
	 */
	static int getContentArrayId(boolean paid) {
		return paid ? R.array.schduled_backup_content_paid : R.array.schduled_backup_content_free;
	}

	public static synchronized BackupPlanQueue getInstance() {
		if (instance == null) {
			instance = new BackupPlanQueue();
		}
		return instance;
	}

	/**
	 * SDK 11 and up use Notification.Builder; older versions fill a custom RemoteViews layout.
	 * Both kinds cancel themselves when tapped.
	 */
	static Notification buildNotification(Context context, String title, String content, PendingIntent pendingIntent) {

		Notification notification;
		if (FileUtils.getSdkVersion() >= 11) {
			notification = new Notification.Builder(context)
										   .setSmallIcon(R.drawable.notification_icon)
										   .setContentTitle(title)
										   .setContentText(content)
										   .setContentIntent(pendingIntent)
										   .setAutoCancel(true)
										   .getNotification();
		} else {
			notification = new Notification();
			notification.icon = R.drawable.icon;
			RemoteViews remoteView = new RemoteViews(
					context.getPackageName(), R.layout.layout_backup_restore_result_notification);
			remoteView.setTextViewText(R.id.title, title);
			remoteView.setTextViewText(R.id.result, content);
			notification.contentView = remoteView;
			notification.contentIntent = pendingIntent;
			notification.flags = Notification.FLAG_AUTO_CANCEL;

			// Clearing the DEFAULT_VIBRATE bit and the vibrate pattern keeps the older
			// notification from vibrating.
			notification.defaults = notification.defaults & (~Notification.DEFAULT_VIBRATE);
			notification.vibrate = null;
		}
		return notification;
	}

	/**
	 * A ONE_OFF plan is only disabled; a plan of any other repeat type is removed from
	 * BackupScheduler. A null plan changes neither, but the queue still advances.
	 */
	final void finishPlan(Context context, BackupPlan plan) {
		BackupScheduler scheduler = BackupScheduler.getInstance(context);

		if (plan != null && plan.repeatType == RepeatType.ONE_OFF) {
			scheduler.setPlanEnabled(plan, false);
		} else if (plan != null) {
			scheduler.removePlan(plan);
		}

		// The next pending plan is started straight away, so idle stays false between chained
		// plans; only an empty queue leads to teardown.
		boolean pending = pendingPlans != null && pendingPlans.size() > 0;
		if (pending) {
			schedulePlan(context, pendingPlans.remove(0));
		} else {
			idle = true;
			if (context != null) {
				// unbindService throws for a connection that is not bound; the exception is
				// printed so teardown still clears workerService and stops the notifier.
				try {
					context.unbindService(serviceConnection);
				} catch (Exception exception) {
					exception.printStackTrace();
				}
				workerService = null;
			}
			BackupNotifier.stop();
		}
	}

	/**
	 * The plan runs in a BackupPlanRunner posted to AsyncWorker, not on the caller's thread.
	 */
	private void schedulePlan(Context context, BackupPlan plan) {
		AsyncWorker.post(new BackupPlanRunner(this, context, plan));
	}

	/**
	 * Record type 2 is passed both to startTypedTask and to the record itself. If no backup can be
	 * started, the plan ends at once.
	 */
	final void runPlan(Context context, BackupPlan plan, ApkBackupItem settings) {
		final BackupRecordManager recordManager = BackupRecordManager.getInstance();
		final NewBackup backup = recordManager.startTypedTask(context, plan.backupTypes, 2);
		if (backup == null) {
			finishPlan(context, plan);
			return;
		}
		// The plan backs up all it collected, as a scheduled record.
		backup.setAllSelected(true);
		backup.recordType = 2;
		PreferenceHelper.init();
		// This is the key the dialog checkbox shows, so while it is true the record-count check is
		// skipped.
		boolean notshowDialog = PreferenceHelper.getBoolean(context, "SCHEDULE_BACKUP_NOTSHOWDIALOG_KEY", false);
		if (notshowDialog) {
			executeBackup(context, plan, settings, backup);
		} else {
			PreferenceHelper.init();
			boolean covertip = PreferenceHelper.getBoolean(context, "SCHEDULE_BACKUP_COVERTIP_KEY", true);
			if (covertip) {
				RecentBackupStore store = new RecentBackupStore(context,backup.getBackupPath());
				int maxRecords = PurchaseHelper.getMaxRecordCount(context);
				// Stop at the first item that already has the maximum number of uncovered records
				boolean overload = false;
				// The outer loop stops at the end of the group in which overload was found,
				// because the break only leaves the inner loop.
				Iterator<List<BackupItem>> iterator = backup.groupIterator();
				while (iterator.hasNext() && !overload) {
					for (BackupItem item : iterator.next()) {
						if (item == null) continue;

						int count = 0;
						Cursor c = null;
						// Apps are counted in the app rows by package name; any other item is
						// counted in the data rows by its MIME type.
						if (item instanceof AppInfoHolder) {
							AppInfo app = ((AppInfoHolder)item).getAppInfo();
							if (app == null) continue;

							String packageName = app.packageName;

							c = store.queryAppRows(new String[]{
									BaseColumns._ID
							}, "app_package=? AND is_cover=0", new String[]{
									packageName
							}, null);
							if (c != null) {
								count = c.getCount();
								c.close();
							}
							store.close();
						} else {
							int type = item.mMimeType;
							c = store.queryDataRows(new String[]{BaseColumns._ID}
									, "mimetype=? AND is_cover=0"
									, new String[]{"" + type}, null);
							if (c != null) {
								count = c.getCount();
								c.close();
							}
							store.close();
						}
						// With a maximum of 5, an item that already has 5 rows with is_cover=0
						// marks the backup as overloaded.
						if (count >= maxRecords) {
							overload = true;
							break;
						}
					}
				}
				// Adjust, cancel and continue each get the dialog and the backup, so each listener
				// either goes on with executeBackup or ends the plan.
				if(overload){
					final Dialog dialog = new Dialog(context);
					dialog.setTitle(R.string.newcloud_manager_tips);
					dialog.setContentView(R.layout.schedule_backup_overload_tip);
					TextView adjustmax = dialog.findViewById(R.id.schedule_overload_dialog_adjustmax);
					String temp = adjustmax.getText().toString();
					// The underline makes the adjust-max text look like a link; the text read
					// above is set again after the flag.
					adjustmax.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					adjustmax.setText(temp);
					adjustmax.setOnClickListener(new AdjustClickListener(this, context, plan, settings, backup, dialog));
					//不提示复选按钮初始化
					CheckBox checkBox = dialog.findViewById(R.id.schedule_overload_dialog_checkbox);
					PreferenceHelper.init();
					boolean noPrompt = PreferenceHelper.getBoolean(context, "SCHEDULE_BACKUP_NOTSHOWDIALOG_KEY", false);
					checkBox.setChecked(noPrompt);
					Button cancel = dialog.findViewById(R.id.schedule_overload_dialog_cancle);
					cancel.setOnClickListener(new CancelBackupClickListener(this, dialog, backup, context, plan));
					Button confirm = dialog.findViewById(R.id.schedule_overload_dialog_continue);
					confirm.setOnClickListener(new NoPromptClickListener(this, dialog, context, checkBox, plan, settings, backup));

					dialog.setCancelable(false);
					// A system alert window type lets the dialog open from a non-activity context,
					// such as the one the runner passes in.
					dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}else{
					executeBackup(context, plan, settings, backup);
				}
			} else {
				executeBackup(context, plan, settings, backup);
			}
		}
	}

	/**
	 * The backup is marked in use and settings take its path before the worker starts;
	 * BackupScanCallback gets the plan and backup so the finished run can be handled.
	 */
	final void executeBackup(Context context, BackupPlan plan, ApkBackupItem settings, NewBackup backup) {
		if (backup == null) {
			finishPlan(context, plan);
			return;
		}
		backup.setInUse(true);
		settings.backupPath = backup.getBackupPath();
		if (workerService != null) {
			workerService.start(context, backup, settings, new BackupScanCallback(this, plan, backup));
		}
	}

	/**
	 * Offers recordCountItems with the current maximum preselected; RecordCountListener gets the
	 * overload dialog, plan and backup so the run can go on after a new choice.
	 */
	static void showMaxRecordDialog(BackupPlanQueue scheduler, Context context, BackupPlan plan, ApkBackupItem settings,
			NewBackup backup, Dialog dialog) {
		ChooserAdapter adapter = new ChooserAdapter(scheduler, context,
				context.getResources().getStringArray(R.array.recordCountItems), context);
		Dialog recordDialog = new AlertDialog.Builder(context).setTitle(R.string.title_select_max_record_count)
				.setSingleChoiceItems(adapter, getMaxRecordIndex(context),
						new RecordCountListener(scheduler, context, dialog, plan, settings, backup))
				.setPositiveButton(R.string.cancel, new DismissClickListener(scheduler)).create();
		recordDialog.setCancelable(false);
		recordDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		recordDialog.setCanceledOnTouchOutside(false);
		recordDialog.show();
	}

	/**
	 * Takes the alarms of a plan that has just run off the AlarmManager.
	 */
	static void cancelAlarm(Context context, BackupPlan plan) {
		BackupScheduler.getInstance(context).cancelPlan(plan);
	}

	/**
	 * The notification opens SummaryViewActivity with SHOW_TIME_VIEW_KEY. Its id is the current
	 * time cast to int, so each finished backup gets its own notification.
	 */
	static void notifyBackupFinished(Context context, BackupPlan plan) {
		if (context == null || plan == null) {
			return;
		}
		context.getResources().getStringArray(getContentArrayId(isStorageAvailable(context)));
		final String title = BackupPlan.describeBackupTypes(context, plan.backupTypes);
		final String finishedMessage = context.getString(R.string.msg_backup_finished);
		final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Intent intent = new Intent(context, SummaryViewActivity.class);
		intent.putExtra("SHOW_TIME_VIEW_KEY", true);
		final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notificationManager.notify((int)System.currentTimeMillis(), buildNotification(context, title, finishedMessage, pendingIntent));
	}

	/**
	 * This is a linear search of the numeric strings. With items "5", "10", "20" and a maximum of
	 * 10 it returns 1; with no match it returns -1, and no item is preselected.
	 */
	static int getMaxRecordIndex(Context context) {
		int maxRecord = PurchaseHelper.getMaxRecordCount(context);
		String[] maxRecords = context.getResources().getStringArray(R.array.recordCountItems);
		int maxIndex = -1;
		for(int i = 0;i<maxRecords.length;i++){
			if(Integer.parseInt(maxRecords[i]) == maxRecord){
				maxIndex = i;
				break;
			}
		}
		return maxIndex;
	}

	static boolean isStorageAvailable(Context context) {
		final boolean isPurchased = PurchaseHelper.isPurchased(context) || PurchaseHelper.isSubscribed(context);
		return isPurchased;
	}

	/**
	 * Null arguments are ignored. When the queue is idle the plan starts without passing through
	 * pendingPlans, and BackupNotifier starts just before it.
	 */
	public final void enqueuePlan(Context context, BackupPlan plan) {
		if (context == null || plan == null) {
			return;
		}

		if (idle) {
			BackupNotifier.start(context);
			schedulePlan(context, plan);
		} else {
			pendingPlans.add(plan);
		}
	}
}
