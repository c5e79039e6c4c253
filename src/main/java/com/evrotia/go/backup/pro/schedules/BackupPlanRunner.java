/*
 * Runs one queued plan off the caller's thread. For valid backup types it needs a backup root
 * path; without one it posts a notification that opens MainActivity and ends the plan. Otherwise
 * it marks the queue busy and builds settings from a root check. It then binds BackupService, and
 * the connection goes on with the plan, or it calls runPlan at once if a worker is already bound.
 * For invalid types it may start the alert activity once before ending the plan.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.MainActivity;
import com.evrotia.go.backup.pro.ScheduleBackupAlertActivity;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

final class BackupPlanRunner implements Runnable {

	final Context context;
	final BackupPlan plan;
	final BackupPlanQueue scheduler;

	BackupPlanRunner(BackupPlanQueue scheduler, Context context, BackupPlan plan) {
		this.scheduler = scheduler;
		this.context = context;
		this.plan = plan;
	}

	@Override
	public final void run() {
		if (context == null || plan == null) {
			return;
		}

		if (plan.backupTypes.isValid()) {
			// The application context is used for notifications and binding because it is not tied
			// to the lifecycle of the caller's component.
			Context applicationContext = context.getApplicationContext();
			// An empty root path means there is no backup storage location, so the plan cannot
			// run.
			if (TextUtils.isEmpty(FileUtils.getBackupRootPath(context))) {
				if (applicationContext != null && plan != null) {
					Resources resources = applicationContext.getResources();
					resources.getStringArray(BackupPlanQueue.getContentArrayId(BackupPlanQueue.isStorageAvailable(applicationContext)));
					final String title = BackupPlan.describeBackupTypes(applicationContext, plan.backupTypes);
					final String noSdcardMessage = applicationContext.getString(R.string.sd_card_unavailable);
					final NotificationManager notificationManager = (NotificationManager)applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
					final Intent intent = new Intent(applicationContext, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					final PendingIntent pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, 0);
					final Notification notification = BackupPlanQueue.buildNotification(applicationContext, title, noSdcardMessage, pendingIntent);
					notificationManager.notify((int)System.currentTimeMillis(), notification);
				}
				// Ending the plan here lets the next pending plan start, or returns the queue to
				// idle.
				scheduler.finishPlan(applicationContext, plan);
				return;
			}

			// idle is cleared only after the storage check passes, so a plan that ends early never
			// marks the queue busy.
			scheduler.idle = false;
			// Rooted devices get APP_DATA with rooted set; all others get APP.
			boolean snapshotSupported = RootChecker.isRooted();
			AppBackupType actualBackupType = snapshotSupported ? AppBackupType.APP_DATA : AppBackupType.APP;
			ApkBackupItem settings = new ApkBackupItem();
			settings.rooted = snapshotSupported;
			settings.dataType = actualBackupType;
			// With no bound worker, the new connection keeps the plan and settings and continues
			// the run once the bind completes.
			if (scheduler.workerService == null) {
				scheduler.serviceConnection = new ScheduleServiceConnection(scheduler, applicationContext, plan, settings);
				applicationContext.bindService(new Intent(applicationContext, BackupService.class), scheduler.serviceConnection, Context.BIND_AUTO_CREATE);
			} else {
				scheduler.runPlan(applicationContext, plan, settings);
			}
		} else {
			boolean showAlertDialog = ScheduleBackupAlertActivity.isAlertNeeded(context);
			if (showAlertDialog) {
				// The alert activity is started only if it is not already showing, so repeated
				// invalid plans do not stack copies of it.
				boolean alertActivityShown = ScheduleBackupAlertActivity.isAlertShown(context);
				if (!alertActivityShown) {
					Intent intent = new Intent(context, ScheduleBackupAlertActivity.class);
					intent.putExtra("extra_message_type", 8194);
					intent.putExtra("intent.extra.plan_raw_data", plan);
					// Starting an activity from a non-activity context needs
					// FLAG_ACTIVITY_NEW_TASK.
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
			// The plan did not run, but it still ends so the queue and its wake lock are released.
			scheduler.finishPlan(context.getApplicationContext(), plan);
		}
	}
}
