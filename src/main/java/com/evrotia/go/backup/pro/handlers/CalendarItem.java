/*
 * Merges calendar events from several backup records into the target record's encrypted calendar
 * file and records it in the recent-backup store. prepare decrypts the target file to a temporary
 * file and reads it into calendarReader. Each CalendarMergeTask merges a source's events into that
 * reader, and onMergeFinished exports the reader, encrypts it over the date-prefixed file, inserts
 * a summary row and closes the reader. shouldMerge skips a source whose encrypted file hashes the
 * same as the target's or as a source already queued.
 */
package com.evrotia.go.backup.pro.handlers;

import com.evrotia.go.backup.pro.appwidget.FileCrypto;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.calllogs.CalendarCounter;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.recent.data.CalendarRestoreEntry;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;
import java.util.List;

public final class CalendarItem extends BackupItem
{
	Context		context;
	/**
	 * Events being merged; null until prepare decrypts the target file or a merge task supplies
	 * the first non-empty source, and shared with CalendarMergeTask.
	 */
	CalendarCounter	calendarReader;
	
	private File		calendarFile				= null;
	
	private RecentBackupStore database;

	/**
	 * record must not be null, because the output file name is built from its path and date at
	 * once.
	 */
	public CalendarItem(Context context, RestorableRecord record, RecentBackupStore database, DataCallback callback)
	{
		super(record,callback);
		this.context = context;
		this.database = database;
		calendarFile = new File(this.record.getPath(), FileUtils.getDatePrefix(this.record.getDate())
				+ "calendar.encrypt");
	}

	/**
	 * With no waiting flag set, nothing is written and true is returned after the reader is
	 * closed.
	 */
	@Override
	protected boolean onMergeFinished(boolean[] waitingItems)
	{
		if (database == null)
			return false;

		boolean importAny = false;
		if (waitingItems != null)
		{
			for (boolean i : waitingItems)
			{
				if (i)
				{
					importAny = true;
					break;
				}
			}
		}

		boolean result;
		if (importAny)
		{
			// A missing or empty reader returns false before any file is touched.
			if (calendarReader == null || calendarReader.getEventCount() == 0)
				return false;

			// The plain export goes to calendar.temp beside the target and is deleted whether or
			// not encryption succeeds, so only the encrypted form stays.
			File tempCalendar = new File(calendarFile.getParent(), "calendar.temp");
			result = calendarReader.exportTo(context, tempCalendar, null);

			if (result)
			{
				DataFileCipher des1 = DataFileCipher.getDefault();
				result = FileCrypto.encryptFile(tempCalendar, calendarFile, des1.getSecret());
			}

			if (tempCalendar.exists())
				tempCalendar.delete();

			if (!result)
			{
				calendarReader.close();
				return false;
			}

			ContentValues values = new ContentValues();
			values.put("mimetype", 13);
			values.put("date1", calendarFile.getName());
			values.put("date2", calendarReader.getEventCount());
			values.put("date3", calendarReader.getCalendarCount());
			values.put("date14", record.getDate().getTime());
			values.put("is_cover", 0);
			values.put("record_id", record.recordId);
			values.put("backup_size", FileUtils.getFileSize(calendarFile.getAbsolutePath()));

			// The row is inserted first, and older rows of type 13 are trimmed only after the
			// insert succeeds.
			result = database.insertDataRow("mimetype", values) > 0;

			if (result)
			{
				int userId = PurchaseHelper.getMaxRecordCount(context);
				database.trimOldEntries(String.valueOf(record.recordId), userId,
						13, record.getPath());

			}
		}
		else
		{
			result = true;
		}

		if (calendarReader != null)
			calendarReader.close();

		return result;
	}

	@Override
	protected MergeTask createTask(RestorableRecord sourceRecord)
	{
		return new CalendarMergeTask(this, record, sourceRecord, callback);
	}

	/**
	 * If decryption fails, calendarReader stays null; otherwise the temporary plain file is
	 * deleted right after the CalendarCounter is built from it.
	 */
	@Override
	protected void prepare()
	{
		if (record == null)
			return;

		List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_CALENDAR);

		if (!FileUtils.isEmpty(items))
		{
			String calPath = calendarFile.getParent();

			File tempCal = new File(calPath, "calendar.temp");

			DataFileCipher des = DataFileCipher.getDefault();
			if (FileCrypto.decryptFile(calendarFile, tempCal, des.getSecret()))
			{
				Object emptyReader = CalendarCounter.EMPTY;
				calendarReader = new CalendarCounter(tempCal);
				if (tempCal.exists())
					tempCal.delete();
			}
		}

	}

	@Override
	public String getTitle(Context context)
	{
		if (context != null)
		{
			return context.getString(R.string.calendar);
		}
		return super.getTitle(context);
	}

	/**
	 * A null hash for the candidate's file returns false, while the target's hash may be null; the
	 * loop then compares the candidate with each queued task's source file.
	 */
	@Override
	protected boolean shouldMerge(RestorableRecord record)
	{
		List<RestorableItem> items = record.getItems(RecordType.TYPE_USER_CALENDAR);
		if (items == null || items.size() <= 0 || !items.get(0).isSelected())
		{
			return false;
		}
		CalendarRestoreEntry calendarItem = (CalendarRestoreEntry) items.get(0);
		// CalendarItem.this.record is the target, because the parameter record shadows the field
		// and is the candidate source.
		String current = FileHasher.computeMd5Hex(CalendarRestoreEntry.resolveFile(CalendarItem.this.record.getPath(), calendarFile.getName()));
		String md5 = FileHasher.computeMd5Hex(CalendarRestoreEntry.resolveFile(record.getPath(), calendarItem.fileName)); 
		if (md5 == null)
		{
			return false;
		}
		if (TextUtils.equals(current, md5))
			return false;
		for (MergeTask mergeItem : mergeTasks)
		{
			items = mergeItem.sourceRecord.getItems(RecordType.TYPE_USER_CALENDAR);
			if (items == null || items.size() <= 0 || !items.get(0).isSelected())
			{
				return false;
			}
			calendarItem = (CalendarRestoreEntry) items.get(0);
			String mergeMd5 =
					FileHasher.computeMd5Hex(CalendarRestoreEntry.resolveFile(
							mergeItem.sourceRecord.getPath(), calendarItem.fileName));
			if (TextUtils.equals(mergeMd5, md5))
			{
				return false;
			}
		}
		return true;
	}

}
