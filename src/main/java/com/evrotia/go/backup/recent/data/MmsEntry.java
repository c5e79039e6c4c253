/*
 * Backs up MMS without blocking the caller. backup stores the parameters, reports the start,
 * starts a handler thread, and launches a separate exporter thread that writes into a dated folder
 * and posts its messages to that handler thread. Progress and the final result come back through
 * MmsBackupHandler, which calls onBackupFinished on the handler thread. That method counts and
 * sizes the written files, saves a row, reports the result and stops the thread. backup itself
 * returns true as soon as the work has started.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.os.HandlerThread;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.counters.ExportTarget;
import com.evrotia.go.backup.pro.counters.SmsExporter;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.io.File;

/**
 * Backup item for the MMS: SmsExporter writes one raw PDU per message into the folder
 * "<date>MMS_Backup"; its messages reach MmsBackupHandler on this item's thread, and the end is
 * recorded as mimetype 3 (date1 the folder, date2 the count).
 */
public final class MmsEntry extends DataBackupEntry {

	/**
	 * Set to the listener on each backup. The handler skips progress calls while it is null.
	 */
	DataCallback progressCallback;

	/**
	 * MmsBackupHandler overwrites this with the latest reported total.
	 */
	int totalCount;

	private HandlerThread workThread;

	private SmsExporter exporter;

	private File folder;

	public MmsEntry(Context context) {
		super(context, 3, R.string.mms, R.drawable.item_mms, RecordType.TYPE_USER_MMS);
	}

	@Override
	public boolean backup(Context context, Object params, DataCallback listener) {
		if (context == null || listener == null || !(params instanceof BackupParams)) {
			return false;
		}
		// An existing context is kept, and the argument only fills in a missing one.
		if (this.context == null) {
			this.context = context;
		}
		this.params = (BackupParams) params;
		this.listener = listener;
		this.progressCallback = listener;
		this.backupDate = startDate();
		// Reset on each run so a total from an earlier backup is never reused.
		this.totalCount = 0;
		setState(BackupState.BACKUPING);
		listener.onPair(null, null);

		workThread = new HandlerThread("mmsBackupThread");
		workThread.start();
		final ExportTarget target = new ExportTarget();
		folder = fileIn(this.params, prefix(backupDate) + "MMS_Backup");
		target.path = folder.getAbsolutePath();
		target.handler = new MmsBackupHandler(this, workThread.getLooper());
		exporter = new SmsExporter();
		final Context appContext = context.getApplicationContext();
		new Thread("mmsExport") {
			@Override
			public void run() {
				if (!exporter.export(appContext, target)) {
					// A false return becomes a failure code the handler already treats as failure,
					// so onBackupFinished runs on the handler thread either way.
					target.handler.sendEmptyMessage(4102);
				}
			}
		}.start();
		return true;
	}

	/** Called on the item's thread once SmsExporter has finished (4098) or failed (4100, 4102). */
	void onBackupFinished(boolean success) {
		boolean result = success;
		if (result) {
			File[] pdus = folder.listFiles();
			long size = 0;
			if (pdus != null) {
				for (File pdu : pdus) {
					size += pdu.length();
				}
			}
			// The number of files in the folder wins. The last reported total is used only when
			// the folder cannot be listed.
			int count = pdus != null ? pdus.length : totalCount;
			// An empty backup counts as failure and saves no row.
			result = count > 0 && saveFileRow(context, params, 3, folder.getName(), count, null, backupDate, size);
		}
		setState(result ? BackupState.BACKUP_SUCCESSFUL : BackupState.BACKUP_ERROR_OCCURRED);
		if (listener != null) {
			listener.onFlagged(result, this, null);
		}
		if (workThread != null) {
			// The thread is stopped last, after the result has been reported.
			workThread.quit();
			workThread = null;
		}
	}
}
