/*
 * Restores default sounds from a backup folder, all on the thread that calls start(). start()
 * stores the file names, checks its arguments and runs restoreFromJson. restoreFromJson reads the
 * JSON manifest. For each ringtone, notification and alarm entry it copies the backup file into a
 * Ringtone folder on external storage, inserts or updates its MediaStore audio row, and sets it as
 * the default for that type. Status goes to params.handler: 8193 at the start, 8199 for a missing
 * or empty manifest, 8195 after each type, then 8194 on success or 8198 on failure.
 */
package com.evrotia.go.backup.recent.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class RingtoneRestorer {
    /**
     * The five file names are relative to params.path and are set by start().
     */
    private String alarmFileName;
    private String miscFileName;
    private String notificationFileName;
    private String ringtoneFileName;
    private String jsonFileName;

    /**
     * cancel() sets this flag while holding lock.
     */
    private boolean cancelled;
    private Object lock;

    private Context context;
    private RestoreConfig params;

    public RingtoneRestorer() {
        this.cancelled = false;
        this.lock = new Object();

        this.context = null;
        this.params = null;
    }

    /**
     * Copies the ten listed MediaStore columns from the JSON entry as strings. A missing key
     * throws JSONException, which is logged, and that column is skipped. Numbers and booleans come
     * back as text. A null entry gives null.
     */
    private static ContentValues toContentValues(JSONObject jsonRingtone) {
        if (jsonRingtone == null) {
            return null;
        }

        ContentValues values = new ContentValues();

        final String[] KEYS = {
                MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.IS_ALARM, MediaStore.Audio.AudioColumns.IS_MUSIC,
                MediaStore.Audio.AudioColumns.IS_NOTIFICATION, MediaStore.Audio.AudioColumns.IS_PODCAST,
                MediaStore.Audio.AudioColumns.IS_RINGTONE, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.TITLE
        };
        String value;
        for (String key : KEYS) {
            value = null;

            try {
                value = jsonRingtone.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (value != null) {
                values.put(key, value);
            }
        }

        return values;
    }

    /**
     * Joins the lines with no line breaks between them, which leaves the JSON still valid because
     * line breaks are only whitespace. A missing or unreadable file gives "". The reader is closed
     * in the finally block.
     */
    private static String readFile(String internalFile) {
        String data = "";
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(internalFile));
            String line = reader.readLine();
            while (line != null) {
                data += line;
                line = reader.readLine();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved first. A
     * separator is added to the base so that /x/Ringtone2/a is not counted as inside /x/Ringtone.
     * An IOException gives false.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Chooses the backup file by sound type. Any break inside the do-while(false) block leaves the
     * default unchanged and returns false.
     */
    private boolean restoreRingtone(JSONObject jsonRingtone, int ringtoneType) {
        boolean isSuccessed = false;

        Uri ringtoneUri = null;
        String ringtoneFile = null;
        if (ringtoneType == RingtoneManager.TYPE_NOTIFICATION) {
            ringtoneFile = notificationFileName;
        } else if (ringtoneType == RingtoneManager.TYPE_RINGTONE) {
            ringtoneFile = ringtoneFileName;
        } else if (ringtoneType == RingtoneManager.TYPE_ALARM) {
            ringtoneFile = alarmFileName;
        } else if (ringtoneType == RingtoneManager.TYPE_ALL) {
            ringtoneFile = miscFileName;
        }

        String displayName = jsonRingtone.optString(MediaStore.MediaColumns.DISPLAY_NAME);

        // The display name becomes the destination file name, so an empty name stops the restore
        // of this type.
        if (TextUtils.isEmpty(displayName)) {
            return false;
        }

        do {
            // 检查媒体存档文件是否存在
            String backupPath = this.params.path;
            File srcFile = new File(backupPath, ringtoneFile);
            if (!srcFile.exists()) {
                break;
            }

            // 复制文件
            String sdcardRoot = null;
            File file = null;

            // 系统默认铃声目录
            if (FileUtils.isSdCardMounted()) {
                file = Environment.getExternalStorageDirectory();
                if (file != null) {
                    sdcardRoot = FileUtils.appendSeparator(file.getAbsolutePath());
                }
            }

            File ringtoneDir = new File(sdcardRoot + "/Ringtone/");
            File dstFile = new File(ringtoneDir, displayName);
            // A display name that resolves outside ringtoneDir, for example "../a.mp3", is not
            // copied.
            if (!isInsideFolder(ringtoneDir, dstFile)) {
                break;
            }
            if (!FileUtils.copyFile(srcFile.getAbsolutePath(), dstFile.getAbsolutePath())) {
                break;
            }

            // 目标文件路径
            String dstFilePath = dstFile.getAbsolutePath();
            // 生成铃声数据
            ContentValues values = toContentValues(jsonRingtone);
            if (values == null) {
                break;
            }

            // DATA points the MediaStore row at the copied file, and the query below looks up the
            // row by that same path.
            values.put(MediaStore.MediaColumns.DATA, dstFilePath);

            Cursor cursor = null;
            if ((this.context != null) && (dstFilePath != null)) {
                // Single quotes are doubled so the path fits in an SQL string literal. For
                // example, it's.mp3 becomes it''s.mp3.
                String selection = MediaStore.MediaColumns.DATA + "='"
                        + dstFilePath.replace("'", "''") + "'";
                cursor = this.context.getContentResolver().query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, selection, null, null);
                // A null cursor or an empty result both mean no row exists yet, so the code
                // inserts a new one.
                if (cursor == null) {
                    cursor = null;
                } else if (cursor.getCount() == 0) {
                    cursor.close();
                    cursor = null;
                }
            }

            // An existing row is updated by its _ID. The URI is built only if the update changed
            // at least one row. An exception is logged and leaves the URI null.
            if (cursor != null) {
                try {
                    cursor.moveToFirst();

                    String ringtoneId = cursor.getString(cursor
                            .getColumnIndex(MediaStore.Audio.Media._ID));
                    int result = this.context.getContentResolver().update(
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values,
                            MediaStore.Audio.Media._ID + " =" + ringtoneId, null);
                    if (result > 0) {
                        ringtoneUri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ringtoneId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                cursor.close();
            } else {
                ringtoneUri = this.context.getContentResolver().insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            }

            // Without a URI, the copied file stays on disk but the default sound is not changed.
            if (ringtoneUri == null) {
                break;
            }

            RingtoneManager.setActualDefaultRingtoneUri(this.context, ringtoneType, ringtoneUri);

            isSuccessed = true;
        } while (false);

        return isSuccessed;
    }

    private boolean restoreFromJson() {
        // 8193 is always the first message, sent before the manifest is read.
        this.params.handler.sendEmptyMessage(8193);

        String jsonString = null;

        boolean isSuccessed = false;

        File srcFile = new File(this.params.path, this.jsonFileName);
        if (srcFile.exists()) {
            jsonString = readFile(srcFile.getPath());
        }

        if (TextUtils.isEmpty(jsonString)) {
            this.params.handler.sendEmptyMessage(8199);
            return isSuccessed;
        }

        JSONObject jsonDataSet = null;
        try {
            jsonDataSet = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If the manifest does not parse, nothing after 8193 is sent and the method returns false.
        if (jsonDataSet != null) {
            isSuccessed = true;

            // The total is the number of top-level keys. With keys "1", "2" and "4", progress goes
            // 1/3, 2/3, 3/3. A fourth key such as "7" would raise the total to 4 without being
            // restored, so progress would stop at 3/4.
            int ringtoneCount = jsonDataSet.length();
            int offset = 0;
            JSONObject jsonRingtone = null;

            int[] supportedTypes = {
                    RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM
            };

            // Types are restored in the order ringtone, notification, alarm. The first failure
            // stops the loop, and later types are not tried.
            for (int type : supportedTypes) {
                jsonRingtone = jsonDataSet.optJSONObject(String.valueOf(type));
                if (jsonRingtone != null) {
                    isSuccessed = this.restoreRingtone(jsonRingtone, type);
                    if (!isSuccessed) {
                        break;
                    }
                    ++offset;

                    Message.obtain(this.params.handler, 8195, offset, ringtoneCount).sendToTarget();
                }
            }

            if (isSuccessed) {
                this.params.handler.sendEmptyMessage(8194);
            } else {
                this.params.handler.sendEmptyMessage(8198);
            }
        }

        return isSuccessed;
    }

    public final void cancel() {
        synchronized (this.lock) {
            this.cancelled = true;
        }
    }

    /**
     * The file names are stored before the checks. A null context, params, handler or path returns
     * false without sending any message. Otherwise the whole restore runs before this returns.
     */
    public final boolean start(Context context, RestoreConfig params, String jsonFile,
                               String alarmFile, String miscFile, String notificationFile,
                               String ringtoneFile) {
        this.jsonFileName = jsonFile;
        this.alarmFileName = alarmFile;
        this.miscFileName = miscFile;
        this.notificationFileName = notificationFile;
        this.ringtoneFileName = ringtoneFile;

        if (context == null || params == null || params.handler == null || params.path == null) {
            return false;
        }

        this.context = context;
        this.params = params;

        boolean isSuccessed = this.restoreFromJson();

        return isSuccessed;
    }
}
