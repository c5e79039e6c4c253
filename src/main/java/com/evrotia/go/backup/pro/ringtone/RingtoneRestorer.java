/*
 * Restores the default ringtone, notification and alarm sounds from a backup directory. restore
 * keeps the context and config that the other methods read, then restoreRingtones parses
 * manager.loc as JSON keyed by RingtoneManager type numbers. For each type present, insertRingtone
 * copies the matching .ring file to external storage, records it in the MediaStore and makes it
 * that type's default. Outcomes are sent as message codes to the config's handler.
 */
package com.evrotia.go.backup.pro.ringtone;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class RingtoneRestorer {
	private boolean cancelled;
	private Object lock;

	private Context context;
	private RestoreConfig config;

	public RingtoneRestorer() {
		this.cancelled = false;
		this.lock = new Object();

		this.context = null;
		this.config = null;
	}

	/**
	 * A key missing from the JSON is skipped, and null is returned only for null JSON. _data is
	 * left out here because the caller sets it to the restored file's path.
	 */
	private static ContentValues toContentValues(JSONObject json) {
		ContentValues values = null;
		if (json != null) {
			String[] keys = new String[] { "_display_name",
					"duration", "is_alarm", "is_music", "is_notification",
					"is_podcast", "is_ringtone", "mime_type", "_size", "title" };
			values = new ContentValues();
			for (String key : keys) {
				String value = null;
				try {
					value = json.getString(key);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (value != null) {
					values.put(key, value);
				}
			}
		}
		return values;
	}

	/**
	 * Joins the lines with their line breaks removed, so the lines {"a": and 1} give {"a":1}. A
	 * read error returns the text joined so far, and a file that can't be opened gives "".
	 */
	private static String readFileText(String path) {
		String text = "";
		try {
			BufferedReader reader = new BufferedReader(
					new FileReader(path));
			String readline = reader.readLine();
			for (String s = text;; s = text) {
				if (readline == null) {
					return s;
				}
				text = s + readline;
				readline = reader.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}

	/**
	 * For the display name song.mp3, this copies <path>/song.mp3.ring to <external
	 * storage>/Ringtone/song.mp3. It returns false on an empty name, a missing backup file, a
	 * failed copy or no resulting MediaStore Uri.
	 */
	private boolean insertRingtone(JSONObject json, int rtType) {
		Uri uri = null;
		Cursor cursor = null;
		String displayName = json.optString("_display_name");

		if (TextUtils.isEmpty(displayName)) {
			return false;
		}

		File backupFile = new File(this.config.path, displayName + ".ring");
		if (!backupFile.exists()) {
			return false;
		}

		File ringtoneFile = new File(FileUtils.getExternalStoragePath() + "/Ringtone/", displayName);

		if (!FileUtils.copyFile(backupFile.getAbsolutePath(), ringtoneFile.getAbsolutePath())) {
			return false;
		}

		String ringtonePath = ringtoneFile.getAbsolutePath();
		ContentValues values = toContentValues(json);
		if (values == null) {
			return false;
		}

		values.put("_data", ringtonePath);

		if ((this.context != null) && (ringtonePath != null)) {
			String selection = "_data=\'" + ringtonePath.replace("'", "''") + "'";
			cursor = this.context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection,
					null, null);
			// No matching row is handled like a null cursor, so the entry is inserted instead of
			// updated.
			if (cursor != null && cursor.getCount() == 0) {
				cursor.close();
				cursor = null;
			}
		}
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				String rowId = cursor.getString(cursor.getColumnIndex("_id"));
				// A row with the same path is updated by _id. If the update changes no rows, uri
				// stays null and the restore of this type fails.
				int i = this.context.getContentResolver().update(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						values, "_id=?", new String[] { rowId });
				if (i > 0) {
					uri = Uri.withAppendedPath(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rowId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			cursor.close();
		} else {
			uri = context.getContentResolver().insert(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					values);

		}

		if (uri == null) {
			return false;
		}

		RingtoneManager.setActualDefaultRingtoneUri(context, rtType, uri);

		return true;
	}

	private boolean restoreRingtones() {
		this.config.handler.sendEmptyMessage(8193);
		String fileText = null;
		File file = new File(this.config.path, "manager.loc");
		if (file.exists()) {
			fileText = readFileText(file.getPath());
		}
		if (TextUtils.isEmpty(fileText)) {
			this.config.handler.sendEmptyMessage(8199);
			return false;
		}

		JSONObject object = null;
		try {
			// Text that can't be parsed leaves object null, and the method returns false without
			// sending another message.
			object = new JSONObject(fileText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (object != null) {
			// total counts every top-level key in manager.loc. It is sent as arg2 of each 8195
			// message, with the number restored so far as arg1.
			int total = object.length();
			int[] rtTypes = new int[] { RingtoneManager.TYPE_RINGTONE,
					RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
			boolean success = true;
			int restored = 0;
			for (int k = 0; k < rtTypes.length; k++) {
				JSONObject ringtone = object.optJSONObject(String
						.valueOf(rtTypes[k]));
				if (ringtone != null) {
					// The first failed type ends the loop, so later types are not tried and 8198
					// is sent instead of 8194.
					if (!insertRingtone(ringtone, rtTypes[k])) {
						success = false;
						break;
					}
					restored += 1;
					Message.obtain(this.config.handler, 8195, restored, total)
							.sendToTarget();
				}
			}
			if (!success) {
				this.config.handler.sendEmptyMessage(8198);
				return success;
			}
			this.config.handler.sendEmptyMessage(8194);
			return success;
		} else {
			return false;
		}
	}

	public final void cancel() {
		synchronized (this.lock) {
			this.cancelled = true;
			return;
		}
	}

	/**
	 * Returns false without sending any message if an argument, the handler or the path is null.
	 */
	public final boolean restore(Context context, RestoreConfig config) {
		if ((context == null) || (config == null)
				|| (config.handler == null) || (config.path == null)) {
			return false;
		}
		this.context = context;
		this.config = config;
		return restoreRingtones();

	}
}
