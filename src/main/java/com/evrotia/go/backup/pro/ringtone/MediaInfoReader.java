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

	public static MediaInfoReader getInstance(Context context) {
		if (instance != null)
			return instance;

		instance = new MediaInfoReader(context);

		return instance;
	}

	public final String getData() {
		return this.data;
	}

	public final JSONObject queryMediaInfo(Uri paramUri) {
		JSONObject localJSONObject = null;
		Cursor localCursor = null;
		if (paramUri == null) {
			localCursor = null;
		} else {
			try {
				String str = paramUri.getScheme();
				if ((str == null) || (str.equals("file"))) {
					String str3 = "_data=\'"
							+ String.valueOf(paramUri.getPath()).replace("'", "''")
							+ "\'";
					localCursor = this.context.getContentResolver().query(
							MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null,
							str3, null, null);
					if (localCursor != null) {
						if (localCursor.getCount() == 0) {
							localCursor.close();
							localCursor = null;
						}
					}
					if (localCursor == null) {
						localCursor = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
								str3, null, null);
					}
				} else {
					localCursor = this.context.getContentResolver().query(paramUri,
							null, null, null, null);
				}
				if (localCursor != null) {
					dataColumn = localCursor.getColumnIndex("_data");
					displayNameColumn = localCursor.getColumnIndex("_display_name");
					durationColumn = localCursor.getColumnIndex("duration");
					isAlarmColumn = localCursor.getColumnIndex("is_alarm");
					isMusicColumn = localCursor.getColumnIndex("is_music");
					isNotificationColumn = localCursor
							.getColumnIndex("is_notification");
					isPodcastColumn = localCursor.getColumnIndex("is_podcast");
					isRingtoneColumn = localCursor.getColumnIndex("is_ringtone");
					mimeTypeColumn = localCursor.getColumnIndex("mime_type");
					sizeColumn = localCursor.getColumnIndex("_size");
					titleColumn = localCursor.getColumnIndex("title");
				}
			} catch (Exception localException1) {
				return null;
			}
		}
		try {
			if ((localCursor == null) || (localCursor.getCount() <= 0))
				return null;
			localCursor.moveToFirst();
			localJSONObject = new JSONObject();
			try {
				// data
				if (dataColumn > 0) {
					this.data = localCursor.getString(dataColumn);
					if (!TextUtils.isEmpty(this.data)) {
						localJSONObject.put("_data", this.data);
					} else {
						localJSONObject.put("_data", "");
					}
				}
				if (displayNameColumn > 0) {
					this.displayName = localCursor.getString(displayNameColumn);
					if (!TextUtils.isEmpty(this.displayName)) {
						localJSONObject.put("_display_name", this.displayName);
					} else {
						localJSONObject.put("_display_name", "");
					}
				}
				if (durationColumn > 0) {
					this.duration = localCursor.getString(durationColumn);
					if (!TextUtils.isEmpty(this.duration)) {
						localJSONObject.put("duration", this.duration);
					} else {
						localJSONObject.put("duration", "");
					}
				}
				// is_alarm
				if (isAlarmColumn > 0) {
					this.isAlarm = localCursor.getString(isAlarmColumn);
					if (!TextUtils.isEmpty(this.isAlarm)) {
						localJSONObject.put("is_alarm", this.isAlarm);
					} else {
						localJSONObject.put("is_alarm", "");
					}
				}
				// is_music
				if (isMusicColumn > 0) {
					this.isMusic = localCursor.getString(isMusicColumn);
					if (!TextUtils.isEmpty(this.isMusic)) {
						localJSONObject.put("is_music", this.isMusic);
					} else {
						localJSONObject.put("is_music", "");
					}
				}
				// is_notification
				if (isNotificationColumn > 0) {
					this.isNotification = localCursor
							.getString(isNotificationColumn);
					if (!TextUtils.isEmpty(this.isNotification)) {
						localJSONObject.put("is_notification", this.isNotification);
					} else {
						localJSONObject.put("is_notification", "");
					}
				}
				// is_podcast
				if (isPodcastColumn > 0) {
					this.isPodcast = localCursor.getString(isPodcastColumn);
					if (!TextUtils.isEmpty(this.isPodcast)) {
						localJSONObject.put("is_podcast", this.isPodcast);
					} else {
						localJSONObject.put("is_podcast", "");
					}
				}
				// is_ringtone
				if (isRingtoneColumn > 0) {
					this.isRingtone = localCursor.getString(isRingtoneColumn);
					if (!TextUtils.isEmpty(this.isRingtone)) {
						localJSONObject.put("is_ringtone", this.isRingtone);
					} else {
						localJSONObject.put("is_ringtone", "");
					}
				}
				// mime_type
				if (mimeTypeColumn > 0) {
					this.mimeType = localCursor.getString(mimeTypeColumn);
					if (!TextUtils.isEmpty(this.mimeType)) {
						localJSONObject.put("mime_type", this.mimeType);
					} else {
						localJSONObject.put("mime_type", "");
					}
				}
				// size
				if (sizeColumn > 0) {
					this.size = localCursor.getString(sizeColumn);
					if (!TextUtils.isEmpty(this.size)) {
						localJSONObject.put("_size", this.size);
					} else {
						localJSONObject.put("_size", "");
					}
				}
				// title
				if (titleColumn > 0) {
					this.title = localCursor.getString(titleColumn);
					if (!TextUtils.isEmpty(this.title)) {
						localJSONObject.put("title", this.title);
					} else {
						localJSONObject.put("title", "");
					}
				}
			} catch (Exception localException2) {
				localException2.printStackTrace();
			}
		} catch (Exception localException3) {
			// the cursor could not be read, so null is returned
		} finally {
			if (localCursor != null) {
				localCursor.close();
			}
		}
		return localJSONObject;

	}
}
