/*
 * A singleton that arms one-shot wakeup alarms for its own action and listens for that action and
 * for connectivity changes through a ScheduleReceiver. The receiver is registered once, in the
 * constructor, against the context passed to the first getInstance call. start() arms the first
 * alarm 5 seconds out, and the receiver re-arms the alarm after each run.
 */
package com.evrotia.go.backup.pro.admob;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

/**
 * 负责每隔8小时调度一次admob开关配置的获取
 *
 */
public final class AdmobUploadScheduler {
	private AlarmManager alarmManager;
	Context context;
	private ScheduleReceiver receiver;
	private static AdmobUploadScheduler instance;

	private AdmobUploadScheduler(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sytadex.go.launcherex.gowidget.flashlight.statistics.action_admob_upload");
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		receiver = new ScheduleReceiver(this);
		this.context.registerReceiver(receiver, filter);
	}

	public synchronized static AdmobUploadScheduler getInstance(Context context) {
		if (instance == null) {
			instance = new AdmobUploadScheduler(context);
		}
		return instance;
	}

	void scheduleTask(long delay) {

		try {
			long current = System.currentTimeMillis();
			long delaytime = delay;
			// The delay is in milliseconds and is added to wall-clock time, because RTC_WAKEUP
			// takes an absolute time.
			current += delaytime;

			PendingIntent pi;
			Intent intent = new Intent("com.sytadex.go.launcherex.gowidget.flashlight.statistics.action_admob_upload");
			// Request code 0 and an identical action intent give the same PendingIntent on each
			// call, so a new alarm replaces any pending one instead of adding a second.
			pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			alarmManager.set(AlarmManager.RTC_WAKEUP, current, pi);
		} catch (Exception e) {
			Log.i("ScheduleAdmobUploadHandle", "startStatisticTask error");
		}
	}
	
	// 5秒后触发第一次检查
	public final void start() {
		final long delayTime = 5 * 1000;
		scheduleTask(delayTime);
	}

}
