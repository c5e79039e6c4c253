package com.evrotia.go.backup.recent.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.IconCallback;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.File;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Common part of the personal-data backup items (SMS, call log, calendar, bookmarks, user
 * dictionary...): the work runs on its own thread, reports progress as a 0..1 Float and ends
 * with onFlagged; a successful file gets its row in the record index (table data).
 */
abstract class DataBackupEntry extends StatefulBackupItem {

	Context context;

	DataCallback listener;

	BackupParams params;

	/** Start of the running backup; prefixes the file names, as RingtoneBackupData does. */
	Date backupDate;

	private final int iconId;

	private final int titleId;

	private final RecordType type;

	DataBackupEntry(Context context, int mimetype, int titleId, int iconId, RecordType type) {
		this.context = context;
		this.mMimeType = mimetype;
		this.titleId = titleId;
		this.iconId = iconId;
		this.type = type;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public RecordType getType() {
		return type;
	}

	@Override
	public String getDescription() {
		return context != null ? context.getString(titleId) : "";
	}

	@Override
	public Drawable getIcon(Context context, IconCallback callback) {
		return context.getResources().getDrawable(iconId);
	}

	@Override
	public boolean loadIcon(Context context) {
		return loadIconResource(context, iconId);
	}

	@Override
	public long getSpaceUsage() {
		return 0;
	}

	@Override
	public boolean isNeedRootAuthority() {
		return false;
	}

	@Override
	public boolean backup(Context context, Object params, DataCallback listener) {
		if (context == null || listener == null || !(params instanceof BackupParams)) {
			return false;
		}
		this.params = (BackupParams) params;
		this.listener = listener;
		if (this.context == null) {
			this.context = context;
		}
		backupDate = startDate();
		setState(BackupState.BACKUPING);
		listener.onPair(null, null);
		new Thread(getClass().getSimpleName()) {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = doBackup(DataBackupEntry.this.params);
				} catch (Exception e) {
					e.printStackTrace();
					ok = false;
				}
				setState(ok ? BackupState.BACKUP_SUCCESSFUL : BackupState.BACKUP_ERROR_OCCURRED);
				DataBackupEntry.this.listener.onFlagged(ok, DataBackupEntry.this, null);
			}
		}.start();
		return true;
	}

	/**
	 * Writes this kind's files into params.backupPath and its index row; runs on the item's own
	 * thread. Kinds that hand the work to another worker override backup() instead.
	 */
	boolean doBackup(BackupParams params) throws Exception {
		return false;
	}

	final void reportProgress(int done, int total) {
		postProgress(listener, context, this, done, total);
	}

	/** Hands done of total to callback as a 0..1 Float with its "done/total" text (restores too). */
	static void postProgress(DataCallback callback, Context context, Object item, int done, int total) {
		if (callback != null && total > 0) {
			String detail = context != null ? context.getString(com.evrotia.go.backup.ex.R.string.progress_detail, done, total) : null;
			callback.onQuad(Float.valueOf((float) done / total), item, detail, null);
		}
	}

	/** Runs one exporter that reports through Handler messages (SmsBackup, BookmarkExporter). */
	interface HandlerExport {
		void start(Handler handler);
	}

	/**
	 * Runs export on a private looper thread and waits for its end: 4099 is progress (arg1 of
	 * arg2), 4098 the end, 4100 nothing to export and 4102 an error. Returns {outcome, total} with
	 * outcome 1 done, 2 nothing to export, 0 error.
	 */
	final int[] runHandlerExport(final HandlerExport export) throws InterruptedException {
		final int[] outcome = { 0, 0 };
		final CountDownLatch done = new CountDownLatch(1);
		HandlerThread thread = new HandlerThread(getClass().getSimpleName() + "Export");
		thread.start();
		try {
			final Handler handler = new Handler(thread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 4099:
						outcome[1] = msg.arg2;
						reportProgress(msg.arg1, msg.arg2);
						break;
					case 4098:
						outcome[0] = 1;
						done.countDown();
						break;
					case 4100:
						outcome[0] = 2;
						done.countDown();
						break;
					case 4102:
						outcome[0] = 0;
						done.countDown();
						break;
					default:
						break;
					}
				}
			};
			export.start(handler);
			done.await(10, TimeUnit.MINUTES);
		} finally {
			thread.quit();
		}
		return outcome;
	}

	/** The date the current backup task started with (today when there is no task). */
	static Date startDate() {
		Date date = null;
		try {
			date = BackupRecordManager.getInstance().getCurrentTask().getStartDate();
		} catch (Exception e) {
			date = null;
		}
		return date != null ? date : new Date();
	}

	/** backupPath/name */
	static File fileIn(BackupParams params, String name) {
		return new File(params.backupPath, name);
	}

	/**
	 * Inserts the row of a finished backup file (date1 file, date2 count, date3 extra, date14
	 * time) and trims the older copies of this kind beyond the kept count.
	 */
	static boolean saveFileRow(Context context, BackupParams params, int mimetype, String fileName,
			int count, String date3, Date date, long size) {
		RecentBackupStore store = params.store;
		if (store == null) {
			return false;
		}
		ContentValues values = new ContentValues();
		values.put("mimetype", mimetype);
		values.put("date1", fileName);
		values.put("date2", count);
		if (date3 != null) {
			values.put("date3", date3);
		}
		values.put("date14", date.getTime());
		values.put("is_cover", 0);
		values.put("record_id", params.recordId);
		values.put("backup_size", size);
		boolean result = store.insertDataRow(null, values) > 0;
		if (result && params.database != null) {
			// the run's record database holds the same row (read by the cloud screens and restores)
			ContentValues row = new ContentValues(values);
			row.remove("is_cover");
			row.remove("record_id");
			row.remove("backup_size");
			params.database.insert("data", row);
		}
		if (result) {
			int keep = PurchaseHelper.getMaxRecordCount(context);
			if (mimetype == 4) {
				store.trimOldEntriesOfType4(String.valueOf(params.recordId), keep, params.backupPath);
			} else {
				store.trimOldEntries(String.valueOf(params.recordId), keep, mimetype, params.backupPath);
			}
		}
		return result;
	}

	/**
	 * Runs a command in the root shell; null when there is no root shell. The app's own busybox
	 * (in its files folder) is at busybox().
	 */
	static String runRoot(String command) {
		try {
			RootChecker rootChecker = RootChecker.getInstance();
			return new ShellCommand(command).execute(rootChecker, 120000L);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Path of the busybox the app installs in its files folder. */
	final String busybox() {
		return FileUtils.appendSeparator(context.getFilesDir().getAbsolutePath()) + "busybox";
	}

	/** Copies a file the app cannot read itself through the root shell, then makes it readable. */
	static boolean rootCopy(String from, File to, String busybox) {
		if (to.exists()) {
			to.delete();
		}
		String out = runRoot("cp -f " + quote(from) + " " + quote(to.getAbsolutePath()));
		if (out == null) {
			return false;
		}
		if (!to.exists()) {
			runRoot(busybox + " cp -f " + quote(from) + " " + quote(to.getAbsolutePath()));
		}
		runRoot("chmod 666 " + quote(to.getAbsolutePath()));
		return to.exists();
	}

	static String quote(String path) {
		return "'" + path.replace("'", "'\\''") + "'";
	}

	/** Number of rows the query matches; 0 when the provider cannot be read. */
	static int countRows(ContentResolver resolver, Uri uri, String selection, String[] args) {
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, new String[] { "_id" }, selection, args, null);
			return cursor != null ? cursor.getCount() : 0;
		} catch (Exception e) {
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	static long sizeOf(File file) {
		return file != null && file.exists() ? file.length() : 0;
	}

	static String prefix(Date date) {
		return FileUtils.getDatePrefix(date);
	}
}
