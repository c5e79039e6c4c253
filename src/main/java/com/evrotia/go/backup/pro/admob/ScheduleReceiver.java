/*
 * Drives the periodic fetch of the ad switch config. When its alarm fires, it fetches if 8 hours
 * have passed since the last recorded fetch and re-arms the alarm, but only if the network is up.
 * If the network is down, it sets a pending flag instead. On a connectivity change, it runs the
 * same online branch only when that flag is set, then clears the flag. The last-fetch time and the
 * flag are kept in the schedule_task_admob preferences.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.util.Log;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

/**
 * 负责统计数据上传的调度
 *
 */
final class ScheduleReceiver extends BroadcastReceiver {
	final AdmobUploadScheduler scheduler;

	ScheduleReceiver(AdmobUploadScheduler scheduler) {
		super();
		this.scheduler = scheduler;
	}


	@Override
	public final void onReceive(Context context, Intent intend) {

		String action = intend.getAction();
		Log.i("ScheduleAdmobUploadHandle", "action = " + action);
		try {
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				
				//判断状态
				SharedPreferences preferences = scheduler.context.getSharedPreferences("schedule_task_admob", Context.MODE_PRIVATE);
				boolean needSend = false;
				if(preferences != null) {
					// Only the alarm branch sets this flag, when the network was down, so
					// connectivity changes do nothing unless an alarm ran offline.
					needSend = preferences.getBoolean("upload_admob", false);
				} 
				
				if (needSend) {
					// 如果有数据需要上传，则在网络状态好的情况下启动上传
					if (FileUtils.isNetworkAvailable(scheduler.context)) {
						//有网络开始发送数据。
						long delayTime = 8 * 60 * 60 * 1000;
						long currentTime = System.currentTimeMillis();
						long preUploadTime = 0;
						preferences = scheduler.context.getSharedPreferences("schedule_task_admob", Context.MODE_PRIVATE);
						if (preferences != null) {
							preUploadTime = preferences.getLong("upload_time_admob", 0);
						}
						// It waits only when a previous time exists and less than 8 hours
						// (28,800,000 ms) have passed. A zero, future or older time counts as due.
						// For example, a fetch 3 hours ago reschedules the alarm for 5 hours
						// later.
						if (preUploadTime != 0 && (currentTime - preUploadTime) < delayTime && (currentTime - preUploadTime)> 0) {
							// 时间未到,还是下一次在执行
							long interval = currentTime - preUploadTime;
							delayTime = 8 * 60 * 60 * 1000 - interval;
						} else {
							// 时间到了，才开始上传
							Context ctx = scheduler.context;
							String country = FileUtils.getCountry(ctx);
							Log.d("devtest", "country : " + country);
							if(ctx!=null){
								try {
									// The fetch runs on its own thread, so this method returns
									// before the config arrives, and the time below is stored
									// whatever the fetch's outcome.
									SwitchConfigFetcher fetcher = new SwitchConfigFetcher(ctx);
					                fetcher.start();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							
							// 更新上一包数据发送的时间
							SharedPreferences sp = scheduler.context.getSharedPreferences("schedule_task_admob", Context.MODE_PRIVATE);
							if(sp != null) {
								sp.edit().putLong("upload_time_admob", currentTime).commit();
							}
							
						}
						// Re-arms the alarm for either the full 8 hours or the remaining gap. The
						// scheduler reuses a single PendingIntent, so only one alarm stays
						// pending.
						scheduler.scheduleTask(delayTime);
						SharedPreferences sp = scheduler.context.getSharedPreferences("schedule_task_admob", Context.MODE_PRIVATE);
						if(sp != null) {
							// The flag is cleared only after the online branch has run. If the
							// network is still down, it stays set for the next change.
							sp.edit().putBoolean("upload_admob", false).commit();
						}
					}
				}
			} else if (action.equals("com.sytadex.go.launcherex.gowidget.flashlight.statistics.action_admob_upload")) {
				// 先检查网络
				if (FileUtils.isNetworkAvailable(scheduler.context)) {
					long delayTime = 8 * 60 * 60 * 1000;
					long currentTime = System.currentTimeMillis();
					long preUploadTime = 0;
					SharedPreferences sPreferences = scheduler.context.getSharedPreferences("schedule_task_admob", Context.MODE_PRIVATE);
					if (sPreferences != null) {
						preUploadTime = sPreferences.getLong("upload_time_admob", 0);
					}
					// The same due check as the connectivity branch: a fetch 7 hours ago gives a
					// delay of 3,600,000 ms.
					if (preUploadTime != 0 && (currentTime - preUploadTime) < delayTime && (currentTime - preUploadTime) > 0) {
						// 时间未到,还是下一次在执行
						long interval = currentTime - preUploadTime;
						delayTime = 8 * 60 * 60 * 1000 - interval;
					} else {
						// 时间到了，才开始上传
						Context ctx = scheduler.context;
						String country = FileUtils.getCountry(ctx);
						Log.d("devtest", "country : " + country);
						if(ctx!=null){
							try {
								SwitchConfigFetcher fetcher = new SwitchConfigFetcher(ctx);
				                fetcher.start();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						//更新上一次上传时间
						SharedPreferences sp = scheduler.context.getSharedPreferences("schedule_task_admob", Context.MODE_PRIVATE);
						if(sp != null) {
							sp.edit().putLong("upload_time_admob", currentTime).commit();
						}
					}
					scheduler.scheduleTask(delayTime);
				} else {
					// 记录需要发送数据的标志
					SharedPreferences sp = scheduler.context.getSharedPreferences("schedule_task_admob", Context.MODE_PRIVATE);
					if(sp != null) {
						sp.edit().putBoolean("upload_admob", true).commit();
					}
				}
			}
		} catch (Exception e) {
			// Any exception in either branch is printed and logged with the action, and the alarm
			// may then not be re-armed.
			e.printStackTrace();
			Log.i("ScheduleAdmobUploadHandle", "TaskReceiver onReceive err, action = " + action);

		}


	}

}
