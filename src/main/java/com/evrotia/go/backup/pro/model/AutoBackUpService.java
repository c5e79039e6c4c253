/*
 * Runs an automatic backup of a list of installed packages from a started service. onCreate
 * registers an AutoBackUpReceiver for the start-backup action. startAutoBackup turns the packages
 * in the packages field into entries of a new backup task and binds BackupService through a
 * BackupServiceConnection. showResultNotification posts the outcome notification built by
 * buildResultNotification. The static helpers take the service instance as an argument and write
 * its connection and notificationManager fields, so they share state with the running service.
 */
package com.evrotia.go.backup.pro.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.StartupPageActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.AppInfo;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.pro.data.AppBackupEntry;

import java.util.ArrayList;

public class AutoBackUpService extends Service {
	
	boolean autoBackup = false;
	NotificationManager notificationManager = null;
	ServiceConnection connection;
	ForegroundWorkerService worker;
	/**
	 * Packages queued for the next automatic backup; startAutoBackup does nothing while this is
	 * null or empty.
	 */
	ArrayList<PackageInfo> packages;
	/**
	 * Copied into the data type of the backup options that startAutoBackup builds.
	 */
	AppBackupType dataType = AppBackupType.APP_DATA;
	String endAction = "com.evrotia.END_BACK";
	String dateFormat = "yyyy-MM-dd";
	
	private AutoBackUpReceiver receiver;
	private IntentFilter receiverFilter;
	
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service and must start it instead.
        return null;
    }
    
    @Override
    public void onCreate(){
    	super.onCreate();
    	
    	receiver = new AutoBackUpReceiver(this);
    	receiverFilter = new IntentFilter();
    	receiverFilter.addAction("flag_send_msg_to_autotobackupservice_startbackup");
    	registerReceiver(receiver, receiverFilter);	
    	
    	// Below API 18 the service enters the foreground with id 1 and a bare notification whose
    	// flags have every bit set. A NullPointerException from startForeground is printed and
    	// ignored, so creation still completes.
    	if (Build.VERSION.SDK_INT < 18) {
            Notification notification = new Notification();
            notification.flags = ~0;
            try {
                startForeground(1, notification);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			// Pairs with the registration in onCreate; a receiver left registered after the
			// service is destroyed is leaked.
			unregisterReceiver(receiver);
		}
		if (receiverFilter != null) {
			receiverFilter = null;
		}
		if (packages != null) {
			packages.clear();
			packages = null;
		}
	}
    
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	return super.onStartCommand(intent, flags, startId);
    }
    
    static Notification buildResultNotification(Context context, boolean success) {
        Notification notification = null;
        String title;

        // API 11 and later use Notification.Builder; older versions fill a RemoteViews layout with
        // the title and hide its result view. In both branches success opens SummaryViewActivity
        // and failure opens StartupPageActivity, and the notification cancels itself when tapped.
        if (FileUtils.getSdkVersion() >= 11) {
            if (success) {
                title = context.getString(R.string.msg_backup_finished);
            } else {
                title = context.getString(R.string.msg_backup_failed);
            }
            Intent intentSummary = new Intent(context, SummaryViewActivity.class);
            Intent intentStartup = new Intent(context, StartupPageActivity.class);
            notification = (new Notification.Builder(context))
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setContentIntent(PendingIntent.getActivity(context, 0, success ? intentSummary : intentStartup, 0))
                    .setAutoCancel(true).getNotification();
        } else {
            if (success) {
                title = context.getString(R.string.msg_backup_finished);
            } else {
                title = context.getString(R.string.msg_backup_failed);
            }

            notification = new Notification();
            notification.icon = R.drawable.icon;
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.layout_backup_restore_result_notification);
            contentView.setTextViewText(R.id.title, title);
            contentView.setViewVisibility(R.id.result, View.GONE);
            notification.contentView = contentView;
            Intent summaryIntent = new Intent(context, SummaryViewActivity.class);
            Intent startupIntent = new Intent(context, StartupPageActivity.class);
            notification.contentIntent = PendingIntent.getActivity(context, 0, success ? summaryIntent : startupIntent, 0);
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Clears the default vibration so the result notification posts without vibrating on
            // older versions.
            notification.defaults &= ~Notification.DEFAULT_VIBRATE;
            notification.vibrate = null;
        }

        return notification;
    }

    // Collects the pending user apps into a new backup and binds to BackupService to run it
    static void startAutoBackup(AutoBackUpService service, Context context) {
        if (service.packages != null && service.packages.size() > 0) {
            // Creates the current task in BackupRecordManager, which getCurrentTask then returns,
            // so these two calls must stay in this order.
            BackupRecordManager.getInstance().startTypedTask(context, new BackupType(32), 0);
            NewBackup backup = BackupRecordManager.getInstance().getCurrentTask();
            ArrayList<PackageInfo> packageList = service.packages;
            if (packageList != null && packageList.size() > 0) {
                PackageManager pm = context.getPackageManager();
                // Root status is read once. Without root, system apps are skipped. Private apps
                // and packages that BackupRecordManager already knows are skipped whether or not
                // the device is rooted.
                boolean hasRoot = RootChecker.isRooted();
                for (PackageInfo info : packageList) {
                    AppInfo appInfo = new AppInfo(info, pm);
                    if (!appInfo.isPrivateApp()) {
                        if (!BackupRecordManager.isKnownPackage(appInfo.packageName)) {
                            AppBackupEntry entry = new AppBackupEntry(context, appInfo);
                            if (!hasRoot && entry.getAppInfo().isSystemApp()) {
                                continue;
                            }
                            // Each kept entry is marked selected and added under the
                            // group_user_app group of the new backup.
                            entry.setSelected(true);
                            backup.addItem("group_user_app", entry);
                        }
                    }
                }
            }
            ApkBackupItem options = new ApkBackupItem();
            options.dataType = service.dataType;
            // The connection holds the backup and its options and is stored on the service.
            // Binding goes through the application context, so it is not tied to the lifetime of
            // the passed context.
            service.connection = new BackupServiceConnection(service, context, backup, options);
            Intent intent = new Intent(context, BackupService.class);
            context.getApplicationContext().bindService(intent, service.connection, Context.BIND_AUTO_CREATE);
        }
    }

    static void showResultNotification(AutoBackUpService service, Context context, boolean success) {
        service.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (service.notificationManager != null) {
            // The fixed id 16720127 makes each result notification replace the previous one
            // instead of stacking.
            service.notificationManager.notify(16720127, buildResultNotification(context, success));
        } else {
            service.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            service.notificationManager.notify(16720127, buildResultNotification(context, success));
        }
    }

    static boolean hasSuccessfulResult(ResultBean[] results) {
        // Returns true as soon as any result succeeded; a null or empty array counts as no
        // success.
        if (results != null && results.length > 0) {
            for (int i = 0; i < results.length; i++) {
                if (results[i].success) {
                    return true;
                }
            }
        }
        return false;
    }
}
