/*
 * Base service that runs one background job, keeps a progress notification up to date and passes
 * the job's callbacks on to a caller-supplied DataCallback. A client binds, then calls start,
 * which registers with ScheduleManager and hands the arguments to the subclass's startWork. The
 * job reports progress through onQuad and its end through onFlagged. onFlagged either starts the
 * work again or calls finishWork to unregister, inform the listener and reset the running flags.
 * Subclasses provide the notification id, the status text and the cancel, pause, stop and
 * isWorking controls.
 */
package com.evrotia.go.backup.pro.model;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.NopActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.schedules.ScheduleManager;

public abstract class ForegroundWorkerService extends Service implements DataCallback {

    /**
     * Shared by all instances: set by markRunning and cleared only by finishWork.
     */
    private static boolean sRunning = false;
    private NotificationManager notificationManager = null;
    private IBinder binder = new ServiceBinder(this);
    private boolean running = false;
    private DataCallback listener;
    private Activity activity;
    private String lastText;
    private int lastProgress;

    public abstract int getNotificationId();

    public final void start(Context context, Object arg1, Object arg2, DataCallback callback) {
        // An Activity caller is kept so that getContext returns it to the job; any other context
        // leaves the service itself as the context.
        if(context instanceof Activity) {
            activity = (Activity)context;
        }

        this.listener = callback;

        ScheduleManager.register(this);

        updateProgress(0, this.getString(R.string.msg_preparing));
        startWork(arg1, arg2);
        // Set after startWork returns, so an exception from startWork leaves the service marked as
        // not running.
        running = true;
    }

    private void updateProgress(int progress, String text) {
        // Nothing is posted for negative progress, while the service is not running, or when
        // onCreate obtained no NotificationManager.
        if (progress < 0 || !running) {
            return;
        }

        if (notificationManager != null) {
            Notification notification = buildProgressNotification(progress, text);
            notificationManager.notify(getNotificationId(), notification);
        }
    }

    private Notification buildProgressNotification(int progress, String text) {
        Notification notification = null;
        // API 14 and later build the notification with a progress bar out of 100. For example,
        // progress 42 with text Copying gives the title 42%，Copying. Progress of 0 or less shows
        // an indeterminate bar.
        if (FileUtils.getSdkVersion() >= 14) {
            if (text != null) {
                notification = (new Notification.Builder(ForegroundWorkerService.this))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(String.valueOf(progress) + "%，" + text)
                .setProgress(100, progress, (progress <= 0))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, NopActivity.class), 0))
                .setOngoing(true).getNotification();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            } else {
                notification = (new Notification.Builder(ForegroundWorkerService.this))
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(String.valueOf(progress) + "%")
                .setProgress(100, progress, (progress <= 0))
                .setContentIntent(PendingIntent.getActivity(this, 0, new Intent(this, NopActivity.class), 0))
                .setOngoing(true).getNotification();
                notification.flags = Notification.FLAG_AUTO_CANCEL;
            }
        } else {
            notification = new Notification();
            notification.icon = R.drawable.icon;
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_backup_restore_progress_notification);
            contentView.setProgressBar(R.id.progress_bar, 100, progress, (progress <= 0));
            if (text != null) {
                contentView.setTextViewText(R.id.progress, String.valueOf(progress) + "%，" + text);
            } else {
                contentView.setTextViewText(R.id.progress, String.valueOf(progress) + "%");
            }

            notification.contentView = contentView;
            notification.contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, NopActivity.class), 0);
            // Older versions mark the notification as foreground and ongoing and turn off the
            // default vibration.
            notification.flags = Notification.FLAG_FOREGROUND_SERVICE | Notification.FLAG_ONGOING_EVENT;
            notification.defaults &= ~Notification.DEFAULT_VIBRATE;
            notification.vibrate = null;
        }
        return notification;
    }

    protected abstract void startWork(Object arg1, Object arg2);


    @Override
    public final void onPair(Object arg1, Object arg2) {
        if(listener != null) {
            listener.onPair(arg1, arg2);
        }
    }

    @Override
    public final void onQuad(Object arg1, Object arg2, Object arg3, Object arg4) {
        // The first argument must be an Integer percentage; null or any other type throws here.
        int progress = (Integer)arg1;
        String text = getStatusText();
        // The notification is refreshed only when the percentage changes. Reports of 42, 42, 43
        // post two updates, and because lastProgress starts at 0, an initial report of 0 posts
        // none.
        if(lastProgress != progress) {
            updateProgress(progress, text);
            lastText = text;
            lastProgress = progress;
        }
        BackupModel model = arg3 instanceof BackupModel ? (BackupModel)arg3 : null;
        if(listener != null) {
            // The listener receives the progress, the model (or null when arg3 is not a
            // BackupModel) and the current status text.
            listener.onQuad(arg1, model, text, null);
        }
    }

    @Override
    public final void onFlagged(boolean success, Object arg1, Object arg2) {
        if(notificationManager != null) {
            notificationManager.cancel(getNotificationId());
        }

        // When shouldFinishOnResult returns true, the same arguments start the work again; the
        // default of false ends the job.
        if(shouldFinishOnResult(arg1, success)) {
            startWork(arg1, arg2);
        } else {
            finishWork(success, arg1, arg2);
        }
    }

    protected boolean shouldFinishOnResult(Object o1, boolean success) {
        return false;
    }

    public abstract String getStatusText();

    public abstract void cancelWork();

    public abstract void pauseWork();

    public abstract void stopWork();

    public abstract boolean isWorking();
    
    protected final void finishWork(boolean succeed, Object arg1, Object arg2) {
        ScheduleManager.unregister();
        
        if(listener != null) {
            listener.onFlagged(succeed, arg1, arg2);
        }
        // Clearing the activity reference means later getContext calls return the service.
        activity = null;
        running = false;
        sRunning = false;
    }

    public final boolean isStarted() {
        return running;
    }

    public final Context getContext() {
        return (activity != null) ? activity : this;
    }

    public static void markRunning() {
        sRunning = true;
    }

    public static boolean isRunningFlag() {
        return sRunning;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Below API 18 the service enters the foreground at creation with a 0% notification under
        // the subclass's id.
        if (Build.VERSION.SDK_INT < 18) {
            Notification notification = buildProgressNotification(0, null);
            startForeground(getNotificationId(), notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the foreground notification.
        stopForeground(true);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
