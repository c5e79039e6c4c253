/*
 * One ad switch row, which converts to ContentValues keyed by the switches_info column names.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.ContentValues;

public final class SwitchInfo {
	public int id = -1;
	public int pid;
	public int posId;
	public boolean switchOn;
	public int enterTimesShow;
	public int timesPerDay;
	
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// An id of -1 means unassigned, so _id is left out. switchOn is stored as 1 or 0.
		if (id != -1) {
			values.put("_id", id);
		}
		values.put("p_id", pid);
		values.put("pos_id", posId);
		values.put("switch_state", switchOn ? 1 : 0);
		values.put("enter_times_show", enterTimesShow);
		values.put("times_per_day", timesPerDay);
		return values;
	}
}
