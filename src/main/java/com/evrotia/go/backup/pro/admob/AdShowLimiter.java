/*
 * A process-wide singleton that loads ad-display counters and limits from AdPreferences on first
 * use and writes the two limits back whenever they are set.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.Context;

import java.util.Calendar;

public final class AdShowLimiter {

	private static AdShowLimiter instance;
	private AdPreferences prefs;
	private int today;
	private int perTime;
	private int sum;
	private int viewShowed;
	private int adLimit; 
	
	private AdShowLimiter(Context context) {
		prefs = new AdPreferences(context);
		
		// -1 means no day has been stored yet, so the current day of the year is saved and later
		// loads reuse it.
		today = prefs.getInt("today_key", -1);
		if(today == -1) {
			Calendar c = Calendar.getInstance();
			today = c.get(Calendar.DAY_OF_YEAR);
			prefs.putInt("today_key", today);
		}
		
		adLimit = prefs.getInt("adlimit_key", 0);
		
		perTime = prefs.getInt("pertime_key", 0);
		// A stored or missing per-time value of 0 becomes 1, the same floor that setPerTime
		// applies.
		if(perTime == 0) {
			perTime = 1;
		}
		
		sum = prefs.getInt("sum_key", 0);
		viewShowed = prefs.getInt("view_showed_key", 0);
	}
	
	public synchronized static AdShowLimiter getInstance(Context context) {
		if(instance == null) {
			instance = new AdShowLimiter(context);
		}
		return instance;
	}
	
	public final void setAdLimit(int limit) {
		adLimit = limit;
		prefs.putInt("adlimit_key", adLimit);
	}
	
	public final void setPerTime(int value) {
		// Zero or negative input is clamped to 1, so setPerTime(-3) stores 1.
		if(value <= 0) {
			perTime = 1;
		} else {
			perTime = value;
		}
		prefs.putInt("pertime_key", perTime);
	}
	
}
