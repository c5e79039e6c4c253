/*
 * Runs the backup on a thread of its own. startBackup checks its inputs and stores the prefix and
 * folder in fields, and then backup walks TYPES on that thread and ends with one done or failed
 * message. getFileCount and getBackupFiles read the map that this run fills, so before the done
 * message it may still be incomplete.
 */
package com.evrotia.go.backup.pro.ringtone;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.BackupConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

/**
 * Backs up the default sounds: for each RingtoneManager type the sound file is copied to
 * "<date><display name>.ring" and its MediaStore columns go into the JSON manifest
 * "<date>manager.loc", keyed by the type number. Messages to config.handler: 4099 progress
 * (arg1 of arg2), 4098 done, 4100 failed.
 */
public final class RingtoneBackupManager {

	/** The types backed up, in this order. */
	static final int[] TYPES = { RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_ALL,
			RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE };

	/**
	 * Keys are type numbers as decimal strings. An entry exists only for a type whose copy
	 * succeeded or whose target file already existed.
	 */
	private final Map<String, File> backupFiles = new HashMap<String, File>();

	private String datePrefix;

	private String path;

	public void startBackup(final Context context, final BackupConfig config, final String datePrefix) {
		// With missing input, no thread starts and no message is sent.
		if (context == null || config == null || config.handler == null || config.path == null) {
			return;
		}
		// A null prefix becomes empty, so names are just the display name plus ".ring".
		this.datePrefix = datePrefix != null ? datePrefix : "";
		this.path = config.path;
		new Thread("RingtoneBackupManager") {
			@Override
			public void run() {
				boolean ok;
				try {
					ok = backup(context.getApplicationContext(), config.handler);
				} catch (Exception e) {
					e.printStackTrace();
					ok = false;
				}
				config.handler.sendEmptyMessage(ok ? 4098 : 4100);
			}
		}.start();
	}

	private boolean backup(Context context, Handler handler) throws IOException, JSONException {
		JSONObject manifest = new JSONObject();
		MediaInfoReader reader = MediaInfoReader.getInstance(context);
		int done = 0;
		for (int type : TYPES) {
			// This counts the types tried, not the types saved, so progress goes from 1 of 4 to 4
			// of 4 even when some types are skipped.
			done++;
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, type);
			JSONObject info = uri != null ? reader.queryMediaInfo(uri) : null;
			if (info != null) {
				String source = info.optString("_data");
				String name = info.optString("_display_name");
				// The fallback name is written back into info, so the manifest records it too.
				if (TextUtils.isEmpty(name) && !TextUtils.isEmpty(source)) {
					name = new File(source).getName();
					info.put("_display_name", name);
				}
				if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(name) && new File(source).exists()) {
					File target = new File(path, datePrefix + name + ".ring");
					// An existing target is not copied again. Two types that resolve to the same
					// sound share one file, and both get manifest entries.
					if (target.exists() || FileUtils.copyFile(source, target.getAbsolutePath())) {
						manifest.put(String.valueOf(type), info);
						backupFiles.put(String.valueOf(type), target);
					}
				}
			}
			Message.obtain(handler, 4099, done, TYPES.length).sendToTarget();
		}
		// When no type was saved, no manifest is written.
		if (manifest.length() == 0) {
			return false;
		}
		Writer out = new OutputStreamWriter(new FileOutputStream(new File(path, datePrefix + "manager.loc")), "UTF-8");
		try {
			out.write(manifest.toString());
		} finally {
			out.close();
		}
		return true;
	}

	/** Number of sound files this backup wrote. */
	public int getFileCount() {
		if (path == null) {
			return 0;
		}
		File[] files = new File(path).listFiles(new RingtoneFileFilter(this));
		int count = 0;
		if (files != null) {
			for (File file : files) {
				// Only files accepted by RingtoneFileFilter and recorded in backupFiles count. A
				// file that two types share counts once.
				if (backupFiles.containsValue(file)) {
					count++;
				}
			}
		}
		return count;
	}

	/** The written sound files by RingtoneManager type (decimal string). */
	public Map<String, File> getBackupFiles() {
		// The live map is returned, and the worker thread changes it during a run.
		return backupFiles;
	}
}
