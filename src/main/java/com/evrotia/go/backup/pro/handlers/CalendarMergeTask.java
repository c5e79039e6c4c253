/*
 * Merges one source record's calendar events into the owning CalendarItem's reader and gives this
 * step a weight of 20. restore decrypts the source file to calendar.temp in the source folder,
 * reads its entries and deletes the temporary file. The entries then either become the owner's
 * first reader or are merged into the existing one.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileCrypto;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.calllogs.CalendarEntry;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.CalendarRestoreEntry;

import java.io.File;
import java.util.List;

final class CalendarMergeTask extends MergeTask
{
	final CalendarItem	owner;

	public CalendarMergeTask(CalendarItem owner, RestorableRecord targetRecord, RestorableRecord sourceRecord,
			DataCallback listener)
	{
		super(targetRecord, sourceRecord, listener);
		this.owner = owner;
	}

	@Override
	public int getWeight()
	{
		return 20;
	}

	@Override
	public boolean restore()
	{
		if (targetRecord == null)
		{
			return false;
		}

		List<RestorableItem> items = sourceRecord.getItems(RecordType.TYPE_USER_CALENDAR);
		if (FileUtils.isEmpty(items))
		{
			return false;
		}

		CalendarRestoreEntry calendarItem = (CalendarRestoreEntry) items.get(0);
		String recordPath = sourceRecord.getPath();
		// The temporary name matches the one CalendarItem uses, but this file sits in the source
		// record's folder.
		File tempUnencryptedCalendar = new File(recordPath, "calendar.temp");
		DataFileCipher des1 = DataFileCipher.getDefault();
		boolean decrypted =
				FileCrypto.decryptFile(new File(recordPath, calendarItem.fileName), tempUnencryptedCalendar,
						des1.getSecret());
		if (!decrypted)
		{
			return false;
		}
		List<CalendarEntry> newItems =
				CalendarCounter.readEntries(owner.context, tempUnencryptedCalendar);

		if (tempUnencryptedCalendar.exists())
		{
			tempUnencryptedCalendar.delete();
		}

		CalendarCounter newCalendar = new CalendarCounter(newItems);

		// A source with no events returns false and leaves the owner's reader unchanged.
		if (newCalendar.getEventCount() == 0)
		{
			return false;
		}

		// The first non-empty source becomes the reader when prepare built none, for example when
		// the target file failed to decrypt.
		if (owner.calendarReader == null)
		{
			owner.calendarReader = newCalendar;
			return true;
		}

		return owner.calendarReader.merge(newItems);
	}

}
