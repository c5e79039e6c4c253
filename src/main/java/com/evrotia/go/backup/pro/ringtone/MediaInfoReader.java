/*
 * Looks up one audio entry in the MediaStore and returns its columns as a JSONObject of strings. A
 * Uri with scheme file, or with no scheme, is matched by its path against the _data column. The
 * internal audio table is searched first, then the external one. Any other Uri is queried
 * directly. queryMediaInfo stores each wanted column's index in static fields, then reads the
 * first row into both the instance fields and the JSON. The one shared instance keeps the Context
 * it was first created with.
 */
package com.evrotia.go.backup.pro.ringtone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import org.json.JSONObject;

public final class MediaInfoReader {
	private Context context;
	private static MediaInfoReader instance = null;
	private static int dataColumn;
	private static int durationColumn;
	private static int isAlarmColumn;
	private static int isMusicColumn;
	private static int isNotificationColumn;
	private static int isPodcastColumn;
	private static int isRingtoneColumn;
	private static int mimeTypeColumn;
	private static int sizeColumn;
	private static int titleColumn;
	private static int displayNameColumn;
	private String data;
	private String displayName;
	private String duration;
	private String isAlarm;
	private String isMusic;
	private String isNotification;
	private String isPodcast;
	private String isRingtone;
	private String mimeType;
	private String size;
	private String title;

	private MediaInfoReader(Context context) {
		this.context = context;
	}

	/**
	 * Later calls ignore their context argument and get the reader bound to the first context.
	 */
	public static MediaInfoReader getInstance(Context context) {
		if (instance != null)
			return instance;

		instance = new MediaInfoReader(context);

		return instance;
	}

	/**
	 * Holds the path from the last query whose result had a _data column; otherwise it keeps the
	 * value from an earlier query, and is null before any query.
	 */
	public final String getData() {
		return this.data;
	}

	/**
	 * Returns null for a null Uri, a failed query or no matching row. Otherwise the values come
	 * from the first row, with empty or null column values stored as "". Columns the cursor lacks
	 * are left out of the result.
	 */
	public final JSONObject queryMediaInfo(Uri uri) {
		JSONObject info = null;
		Cursor cursor = null;
		if (uri == null) {
			cursor = null;
		} else {
			try {
				String scheme = uri.getScheme();
				// A missing scheme is handled like file, so the Uri is taken as a plain path to
				// look up by _data.
				if ((scheme == null) || (scheme.equals("file"))) {
					// Single quotes are doubled so they stay inside the SQL string literal: the
					// path /sdcard/it's.mp3 becomes _data='/sdcard/it''s.mp3'.
					String selection = "_data=\'"
							+ String.valueOf(uri.getPath()).replace("'", "''")
							+ "\'";
					cursor = this.context.getContentResolver().query(
							MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null,
							selection, null, null);
					if (cursor != null) {
						// An empty internal result is closed and dropped, so the external table is
						// tried next.
						if (cursor.getCount() == 0) {
							cursor.close();
							cursor = null;
						}
					}
					if (cursor == null) {
						cursor = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
								selection, null, null);
					}
				} else {
					cursor = this.context.getContentResolver().query(uri,
							null, null, null, null);
				}
				if (cursor != null) {
					// The indexes live in static fields, so they are shared by every instance and
					// overwritten by each query. getColumnIndex gives -1 for a missing column, and
					// the checks below then skip that column.
					dataColumn = cursor.getColumnIndex("_data");
					displayNameColumn = cursor.getColumnIndex("_display_name");
					durationColumn = cursor.getColumnIndex("duration");
					isAlarmColumn = cursor.getColumnIndex("is_alarm");
					isMusicColumn = cursor.getColumnIndex("is_music");
					isNotificationColumn = cursor
							.getColumnIndex("is_notification");
					isPodcastColumn = cursor.getColumnIndex("is_podcast");
					isRingtoneColumn = cursor.getColumnIndex("is_ringtone");
					mimeTypeColumn = cursor.getColumnIndex("mime_type");
					sizeColumn = cursor.getColumnIndex("_size");
					titleColumn = cursor.getColumnIndex("title");
				}
			} catch (Exception e) {
				return null;
			}
		}
		try {
			if ((cursor == null) || (cursor.getCount() <= 0))
				return null;
			cursor.moveToFirst();
			info = new JSONObject();
			// A failure on one column stops the remaining columns, but the object built so far is
			// still returned.
			try {
				// data
				if (dataColumn > 0) {
					// Each column is kept both in its instance field and under its column name in
					// the JSON.
					this.data = cursor.getString(dataColumn);
					if (!TextUtils.isEmpty(this.data)) {
						info.put("_data", this.data);
					} else {
						info.put("_data", "");
					}
				}
				if (displayNameColumn > 0) {
					this.displayName = cursor.getString(displayNameColumn);
					if (!TextUtils.isEmpty(this.displayName)) {
						info.put("_display_name", this.displayName);
					} else {
						info.put("_display_name", "");
					}
				}
				if (durationColumn > 0) {
					this.duration = cursor.getString(durationColumn);
					if (!TextUtils.isEmpty(this.duration)) {
						info.put("duration", this.duration);
					} else {
						info.put("duration", "");
					}
				}
				// is_alarm
				if (isAlarmColumn > 0) {
					this.isAlarm = cursor.getString(isAlarmColumn);
					if (!TextUtils.isEmpty(this.isAlarm)) {
						info.put("is_alarm", this.isAlarm);
					} else {
						info.put("is_alarm", "");
					}
				}
				// is_music
				if (isMusicColumn > 0) {
					this.isMusic = cursor.getString(isMusicColumn);
					if (!TextUtils.isEmpty(this.isMusic)) {
						info.put("is_music", this.isMusic);
					} else {
						info.put("is_music", "");
					}
				}
				// is_notification
				if (isNotificationColumn > 0) {
					this.isNotification = cursor
							.getString(isNotificationColumn);
					if (!TextUtils.isEmpty(this.isNotification)) {
						info.put("is_notification", this.isNotification);
					} else {
						info.put("is_notification", "");
					}
				}
				// is_podcast
				if (isPodcastColumn > 0) {
					this.isPodcast = cursor.getString(isPodcastColumn);
					if (!TextUtils.isEmpty(this.isPodcast)) {
						info.put("is_podcast", this.isPodcast);
					} else {
						info.put("is_podcast", "");
					}
				}
				// is_ringtone
				if (isRingtoneColumn > 0) {
					this.isRingtone = cursor.getString(isRingtoneColumn);
					if (!TextUtils.isEmpty(this.isRingtone)) {
						info.put("is_ringtone", this.isRingtone);
					} else {
						info.put("is_ringtone", "");
					}
				}
				// mime_type
				if (mimeTypeColumn > 0) {
					this.mimeType = cursor.getString(mimeTypeColumn);
					if (!TextUtils.isEmpty(this.mimeType)) {
						info.put("mime_type", this.mimeType);
					} else {
						info.put("mime_type", "");
					}
				}
				// size
				if (sizeColumn > 0) {
					this.size = cursor.getString(sizeColumn);
					if (!TextUtils.isEmpty(this.size)) {
						info.put("_size", this.size);
					} else {
						info.put("_size", "");
					}
				}
				// title
				if (titleColumn > 0) {
					this.title = cursor.getString(titleColumn);
					if (!TextUtils.isEmpty(this.title)) {
						info.put("title", this.title);
					} else {
						info.put("title", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			// the cursor could not be read, so null is returned
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;

	}
}
