/*
 * Restores default sounds by handing the manifest and up to four sound file names to
 * RingtoneRestorer, with the record folder as the path. The restorer's messages arrive on a
 * dedicated handler thread, and only code 8195 is passed on as progress. cancel forwards to the
 * restorer once a restore has begun. Space usage and deletion both cover the manifest plus the
 * four sound files.
 */
package com.evrotia.go.backup.recent.data;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.recent.database.RecentBackupStore;

import java.io.File;

/**
 * Restore item for the default sounds (row mimetype 12): the manifest in fileName and the sound
 * files of the alarm, "all", notification and ringtone types go back through RingtoneRestorer.
 */
public final class RingtoneItem extends DataRestoreEntry {

	public String alarmFileName;

	public String miscFileName;

	public String notificationFileName;

	public String ringtoneFileName;

	/**
	 * Set in doRestore so cancel can reach it. It is null before the first restore.
	 */
	private RingtoneRestorer restorer;

	/** The entry for the manifest file at fullPath; no sound files are named with it. */
	public RingtoneItem(Context context, String fullPath) {
		// A bare path names only the manifest, so all four sound names are null.
		this(context, new File(fullPath).getParent(), new File(fullPath).getName(), null, null, null, null);
	}

	public RingtoneItem(Context context, String backupPath, String manifest, String alarmFile,
			String miscFile, String notificationFile, String ringtoneFile) {
		super(context, backupPath, manifest, R.string.ringtone, R.drawable.icon_ringtone,
				RecordType.TYPE_SYSTEM_RINGTONE);
		this.alarmFileName = alarmFile;
		this.miscFileName = miscFile;
		this.notificationFileName = notificationFile;
		this.ringtoneFileName = ringtoneFile;
	}

	@Override
	public long getSpaceUsage() {
		return super.getSpaceUsage()
				+ sizeOfFiles(alarmFileName, miscFileName, notificationFileName, ringtoneFileName);
	}

	@Override
	public void delete(RecentBackupStore store, String backupPath) {
		super.delete(store, backupPath);
		deleteFiles(backupPath, alarmFileName, miscFileName, notificationFileName, ringtoneFileName);
	}

	@Override
	public void cancel() {
		super.cancel();
		// Before any restore the restorer is null, and only the base cancel runs.
		if (restorer != null) {
			restorer.cancel();
		}
	}

	@Override
	boolean doRestore(File file) {
		HandlerThread thread = new HandlerThread("ringtoneRestoreThread");
		thread.start();
		try {
			RestoreConfig config = new RestoreConfig();
			// The sound files are looked up in the manifest's folder.
			config.path = file.getParent();
			config.handler = new Handler(thread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Other message codes are ignored. arg1 and arg2 go straight through as done
					// and total.
					if (msg.what == 8195) {
						reportProgress(msg.arg1, msg.arg2);
					}
				}
			};
			restorer = new RingtoneRestorer();
			return restorer.start(context, config, fileName, alarmFileName, miscFileName,
					notificationFileName, ringtoneFileName);
		} finally {
			// quitSafely lets messages already queued be handled before the looper stops.
			thread.quitSafely();
		}
	}
}
