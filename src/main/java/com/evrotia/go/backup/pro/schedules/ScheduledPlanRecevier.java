/*
 * Handles alarm broadcasts under a wake lock that is released before each return. An
 * advance-notice action posts a notification for the plan carried as a Parcel extra, and a
 * scheduled-backup action hands that plan to BackupPlanQueue. A contact-check action asks
 * ContactWatcher for a pending change, posts a notification if the user preference allows, then
 * clears the change and closes the watcher. Any other action only takes and drops the lock.
 * Notifications use Notification.Builder from SDK 11 on, and a hand-filled Notification with a
 * RemoteViews layout before that.
 */
package com.evrotia.go.backup.pro.schedules;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.MainActivity;
import com.evrotia.go.backup.pro.PreferenceHelper;
import com.evrotia.go.backup.pro.ScheduledPlanListActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

/**
 * 计划启动接收器
 */
public class ScheduledPlanRecevier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Whatever we do, we need a wake lock first.
        final String action = intent.getAction();
        WakeLockHelper.acquireWakeLock(context);

        if ("com.evrotia.go.backup.intent.action.advance_notice".equals(action)
                || "com.evrotia.go.backup.intent.action.schduled_backup".equals(action)) {
            // The plan comes back through BackupPlan's Parcelable support; a missing extra ends
            // the call.
            final BackupPlan plan = (BackupPlan) intent.getParcelableExtra("intent.extra.plan_raw_data");
            if (plan == null) {
                // Released here because the early return skips the release at the end of the
                // method.
                WakeLockHelper.releaseWakeLock();
                return;
            }
            
        	if ("com.evrotia.go.backup.intent.action.advance_notice".equals(action)) {
                if (context != null && plan != null) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // Using the plan id as the notification id makes a later notice for the same
                    // plan replace the earlier one.
                    final int ntfId = plan.planId;
                    String text = context.getString(R.string.scheduled_plan_time_format, plan.hour, FileUtils.formatTwoDigits(plan.minutes));
                    Notification n = null;

                    Intent i = new Intent(context, ScheduledPlanListActivity.class);
                    // Tapping the notification opens ScheduledPlanListActivity.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, i, 0);

                    // Notification.Builder exists only from API 11, so older systems fill a
                    // Notification by hand.
                    if (FileUtils.getSdkVersion() >= 11) {
                        Notification.Builder nb = new Notification.Builder(context);
                        nb.setSmallIcon(R.drawable.notification_icon).setDefaults(Notification.DEFAULT_VIBRATE).setAutoCancel(true);
                        nb.setContentTitle(BackupPlan.describeBackupTypes(context, plan.backupTypes)).setContentText(text);
                        nb.setContentIntent(contentIntent);
                        n = nb.getNotification();
                    } else {
                        n = new Notification();
                        n.icon = R.drawable.icon;
                        RemoteViews rv = new RemoteViews(context.getPackageName(),
                                R.layout.layout_backup_restore_result_notification);
                        rv.setTextViewText(R.id.title, BackupPlan.describeBackupTypes(context, plan.backupTypes));
                        rv.setTextViewText(R.id.result, text);
                        n.contentView = rv;
                        n.contentIntent = contentIntent;
                        n.flags = Notification.FLAG_AUTO_CANCEL;
                        // The older path clears default vibration and the vibrate pattern, whereas
                        // the builder path asks for default vibration.
                        n.defaults &= ~Notification.DEFAULT_VIBRATE;
                        n.vibrate = null;
                    }
                    manager.notify(ntfId, n);
                }
            } else if ("com.evrotia.go.backup.intent.action.schduled_backup".equals(action)) {
                // Times up, let's get started!
                BackupPlanQueue.getInstance().enqueuePlan(context, plan);
            }
        } else if ("com.evrotia.go.backup.ex.ACTION_CONTACT_CHECK".equals(action)) {
            final ContactWatcher cw = ContactWatcher.getInstance(context.getApplicationContext());
            // A notification is posted only when a change is pending and key_contact_change_push,
            // which defaults to true, is set.
            if (cw.hasPendingChange()) {
                PreferenceHelper.init();
                boolean pushAllowed = PreferenceHelper.getBoolean(context,
                        "key_contact_change_push", true);
                if (pushAllowed) {
                    NotificationManager manager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // A fixed id means a newer contact notice replaces an older one instead of
                    // stacking; tapping it opens MainActivity.
                    final int ntfId = -15781887;
                    Notification n = null;

                    Intent in = new Intent(context, MainActivity.class);
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, in, 0);

                    if (FileUtils.getSdkVersion() >= 11) {
                        Notification.Builder nb = new Notification.Builder(context);
                        nb.setSmallIcon(R.drawable.notification_icon).setDefaults(Notification.DEFAULT_VIBRATE)
                                .setAutoCancel(true);
                        nb.setContentTitle(context.getString(R.string.notification_contacts_changed_title));
                        nb.setContentText(context.getString(R.string.notification_contacts_changed_message));
                        nb.setContentIntent(contentIntent);
                        n = nb.getNotification();
                    } else {
                        n = new Notification();
                        n.icon = R.drawable.icon;
                        RemoteViews rv = new RemoteViews(context.getPackageName(),
                                R.layout.layout_backup_restore_result_notification);
                        rv.setTextViewText(R.id.title,
                                context.getString(R.string.notification_contacts_changed_title));
                        rv.setTextViewText(R.id.result,
                                context.getString(R.string.notification_contacts_changed_message));
                        n.contentView = rv;
                        n.contentIntent = contentIntent;
                        n.flags = Notification.FLAG_AUTO_CANCEL;
                        n.defaults &= ~Notification.DEFAULT_VIBRATE;
                        n.vibrate = null;
                    }
                    manager.notify(ntfId, n);
                }

                // The change is cleared even when notifications are turned off, so the same change
                // is not reported on the next check.
                cw.clearPendingChange();
            }
            // The watcher is closed on every contact-check broadcast, whether or not a change was
            // pending.
            cw.close();
        }
        // Release the wake lock acquired at the start.
        WakeLockHelper.releaseWakeLock();
    }

}
