/*
 * Exports SMS provider rows to a binary file, optionally swaps it for an encrypted copy, and
 * reports progress and outcome as Handler messages. backup queries the rows and passes the cursor
 * to writeCursor, then keeps, encrypts or deletes the file. The file holds a row count, then for
 * each row a column count followed by (type code, UTF string) pairs.
 */
package com.evrotia.go.backup.pro.sms;

import com.evrotia.go.backup.pro.appwidget.FileCrypto;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public final class SmsBackup {

    /**
     * Returns false for a null cursor or handler or on any exception, and true otherwise,
     * including when the cursor is empty or the loop stops on cancellation.
     */
    private boolean writeCursor(Cursor smsCursor, File file, Handler handler) {
        boolean result = true;

        if (smsCursor == null || handler == null) {
            return false;
        }

        FileOutputStream fos = null;
        DataOutputStream dos = null;

        try {
            // The stream is opened before the emptiness check, so the file is created or truncated
            // even when no row is written.
            fos = new FileOutputStream(file);
            dos = new DataOutputStream(fos);
            int smsTotal = smsCursor.getCount();
            // 如果发现总数为0，直接退出
            if (!smsCursor.moveToFirst()) {
                return result;
            }

            dos.writeInt(smsTotal);

            int counter = 0;

            do {
                synchronized (lock) {
                    if (cancelled) {
                        break;
                    }
                }

                // The counter is 1-based: with 120 rows, the first progress message carries 1 and
                // 120 and the last carries 120 and 120.
                counter++;

                // 进度消息：arg1为当前条数，arg2为总数
                Message.obtain(handler, 4099, counter,
                        smsTotal).sendToTarget();

                // column count
                dos.writeInt(smsCursor.getColumnCount());

                // 未知列沿用上一列的类型
                int columnType = 0;

                // Each column is tagged with a code chosen by its name; with backup's projection,
                // a row starts with code 9 for thread_id and then code 0 for address.
                for (int j = 0; j < smsCursor.getColumnCount(); j++) {

                    String columnName = smsCursor.getColumnName(j);

                    if (columnName.equals("_id")) {
                        columnType = 7;

                    } else if (columnName.equals("address")) {
                        columnType = 0;

                    } else if (columnName.equals("date")) {
                        columnType = 1;

                    } else if (columnName.equals("read")) {
                        columnType = 2;

                    } else if (columnName.equals("status")) {
                        columnType = 3;

                    } else if (columnName.equals("type")) {
                        columnType = 4;

                    } else if (columnName.equals("reply_path_present")) {
                        columnType = 5;

                    } else if (columnName.equals("body")) {
                        columnType = 6;

                    } else if (columnName.equals("locked")) {
                        columnType = 8;
                    } else if (columnName.equals("thread_id")) {
                        columnType = 9;
                    }

                    // Null values are written as empty strings, so null and empty are stored
                    // alike.
                    String columnValue = "";

                    if (smsCursor.getString(j) != null) {
                        columnValue = smsCursor.getString(j);
                    }

                    dos.writeInt(columnType);
                    // writeUTF throws for strings over 65535 encoded bytes, and the catch below
                    // then fails the whole write.
                    dos.writeUTF(columnValue);

                }
            } while (smsCursor.moveToNext());

        } catch (Exception e) {
            e.printStackTrace();
            // The partly written file stays on disk, and backup reports failure without deleting
            // it.
            result = false;

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                if (dos != null) {
                    dos.close();
                }
            } catch (Exception e) {
            }
        }

        return result;
    }

    /**
     * 备份短信
     */
    public final boolean backup(Context context, BackupRequest request) {
        // Returns false only for missing arguments; every later outcome returns true and is
        // signalled by a handler message instead.
        boolean result = false;

        if (context == null || request == null || request.handler == null
                || request.path == null) {

            return false;
        }

        // 开始备份
        request.handler.sendEmptyMessage(4097);

        String[] columns = new String[] { "thread_id", "address", "date", "type",
                "locked", "body", "read", "status",
                "reply_path_present" };

        Cursor smsCursor = null;
        // SmsResolver.query yields null on error, and that case is reported as 4100, like zero
        // rows; the sort matches SmsRecordComparator's key order.
        smsCursor = SmsResolver.query(context, SmsResolver.SMS_URI, columns,
                "type != '3'", "thread_id, date ASC");

        File file = new File(request.path);

        try {
            if (smsCursor != null && smsCursor.getCount() > 0) {

                if (writeCursor(smsCursor, file, request.handler)) {

                    // Cancellation during the write leaves a partial file, so the file is deleted
                    // and no completion message is sent.
                    synchronized (lock) {
                        if (cancelled) {
                            file.delete();
                            return true;
                        }
                    }
                    // 处理加密
                    if (request.encrypt && request.password != null) {
                        File temp = new File(file.getParent(), "sms.temp");
                        String originalName = file.getAbsolutePath();
                        // On failure both files are deleted, so neither the plaintext nor a
                        // partial ciphertext remains.
                        if (!FileCrypto.encryptFile(file, temp, request.password)) {
                            temp.delete();
                            file.delete();
                            result = false;
                        } else {
                            // The plaintext is removed first so that the encrypted temp file can
                            // take the original path.
                            file.delete();
                            temp.renameTo(new File(originalName));
                            result = true;
                        }
                    } else {

                        result = true;
                    }
                    if (!result) {
                        // 备份出错
                        request.handler
                                .sendEmptyMessage(4102);

                    } else {
                        // 备份完成
                        request.handler
                                .sendEmptyMessage(4098);
                    }
                } else {
                    request.handler
                            .sendEmptyMessage(4102);
                }

            } else {
                // 没有短信可备份
                Message.obtain(request.handler, 4100)
                        .sendToTarget();
            }

        } finally {
            // This runs on every exit, including the early return after cancellation.
            if (smsCursor != null) {
                smsCursor.close();
            }
        }

        return true;
    }

    private boolean cancelled = false;

    private Object lock = new Object();

}
