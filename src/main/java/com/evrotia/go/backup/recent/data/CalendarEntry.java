/*
 * Backs up the calendar events into an encrypted file in the record folder. The events are counted
 * first, and with zero events the backup stops with false. Otherwise they are exported to a plain
 * temp file and encrypted into the dated file. The temp file is removed whatever the outcome, and
 * then the row is written with the event count and the calendar count.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.io.File;

/**
 * Backup item for the calendar events: CalendarCounter writes them to "calendar.temp", which is
 * encrypted into "<date>calendar.encrypt" and recorded as mimetype 13 (date2 events, date3
 * calendars), as handlers/CalendarItem does for merged records.
 */
public final class CalendarEntry extends DataBackupEntry {

	public CalendarEntry(Context context) {
		super(context, 13, R.string.calendar, R.drawable.item_calendar, RecordType.TYPE_USER_CALENDAR);
	}

	@Override
	boolean doBackup(BackupParams params) {
		CalendarCounter calendar = new CalendarCounter(context);
		int events = calendar.getEventCount();
		if (events == 0) {
			return false;
		}
		File file = fileIn(params, prefix(backupDate) + "calendar.encrypt");
		File temp = fileIn(params, "calendar.temp");
		boolean result = calendar.exportTo(context, temp, new DataCallback() {
			@Override
			public void onPair(Object x, Object y) {
			}

			@Override
			public void onQuad(Object v, Object w, Object x, Object y) {
				// The export reports its done and total counts as its second and third arguments,
				// both Integer.
				reportProgress((Integer) w, (Integer) x);
			}

			@Override
			public void onFlagged(boolean flag, Object x, Object y) {
			}
		});
		if (result) {
			result = DataFileCipher.getDefault().encrypt(temp, file);
		}
		if (temp.exists()) {
			temp.delete();
		}
		int calendars = calendar.getCalendarCount();
		// Closed only after the calendar count has been read.
		calendar.close();
		if (!result) {
			return false;
		}
		return saveFileRow(context, params, 13, file.getName(), events, String.valueOf(calendars),
				backupDate, sizeOf(file));
	}
}
