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

	private static ContentValues toContentValues(JSONObject json) {
		ContentValues localContentValues = null;
		if (json != null) {
			String[] arrayOfString = new String[] { "_display_name",
					"duration", "is_alarm", "is_music", "is_notification",
					"is_podcast", "is_ringtone", "mime_type", "_size", "title" };
			localContentValues = new ContentValues();
			for (String key : arrayOfString) {
				String str = null;
				try {
					str = json.getString(key);
				} catch (JSONException localJSONException) {
					localJSONException.printStackTrace();
				}
				if (str != null) {
					localContentValues.put(key, str);
				}
			}
		}
		return localContentValues;
	}

	private static String readFileText(String paramString) {
		String str = "";
		try {
			BufferedReader localBufferedReader = new BufferedReader(
					new FileReader(paramString));
			String readline = localBufferedReader.readLine();
			for (String s = str;; s = str) {
				if (readline == null) {
					return s;
				}
				str = s + readline;
				readline = localBufferedReader.readLine();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	private boolean insertRingtone(JSONObject paramJSONObject, int rtType) {
		Uri uri = null;
		Cursor cursor = null;
		String str = paramJSONObject.optString("_display_name");

		if (TextUtils.isEmpty(str)) {
			return false;
		}

		File file1 = new File(this.config.path, str + ".ring");
		if (!file1.exists()) {
			return false;
		}

		File file2 = new File(FileUtils.getExternalStoragePath() + "/Ringtone/", str);

		if (!FileUtils.copyFile(file1.getAbsolutePath(), file2.getAbsolutePath())) {
			return false;
		}

		String info = file2.getAbsolutePath();
		ContentValues localContentValues = toContentValues(paramJSONObject);
		if (localContentValues == null) {
			return false;
		}

		localContentValues.put("_data", info);

		if ((this.context != null) && (info != null)) {
			String str3 = "_data=\'" + info.replace("'", "''") + "'";
			cursor = this.context.getContentResolver().query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, str3,
					null, null);
			if (cursor != null && cursor.getCount() == 0) {
				cursor.close();
				cursor = null;
			}
		}
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				String rowId = cursor.getString(cursor.getColumnIndex(""));
				int i = this.context.getContentResolver().update(
						MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						localContentValues, "" + rowId, null);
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
					localContentValues);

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
			object = new JSONObject(fileText);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (object != null) {
			int total = object.length();
			int[] rtTypes = new int[] {};
			boolean success = true;
			int restored = 0;
			for (int k = 0; k < rtTypes.length; k++) {
				JSONObject localJSONObject2 = object.optJSONObject(String
						.valueOf(rtTypes[k]));
				if (localJSONObject2 != null) {
					if (!insertRingtone(localJSONObject2, rtTypes[k])) {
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

	public final boolean restore(Context paramContext, RestoreConfig config) {
		if ((paramContext == null) || (config == null)
				|| (config.handler == null) || (config.path == null)) {
			return false;
		}
		this.context = paramContext;
		this.config = config;
		return restoreRingtones();

	}
}
