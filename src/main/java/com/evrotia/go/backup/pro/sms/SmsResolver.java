/*
 * Wraps ContentResolver query, delete and insert so that provider errors come back as null or zero
 * instead of exceptions, and names the SMS content URI.
 */
package com.evrotia.go.backup.pro.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class SmsResolver {

    /**
     * 封装ContentResolver的query方法，出错时返回null
     */
    public static Cursor query(Context context, Uri uri, String[] projection,
            String where, String sort) {
        // Selection args are always null, so where must be a literal clause; a null context throws
        // inside the try and also yields null.
        try {
            return context.getContentResolver().query(uri, projection, where, null, sort);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 封装ContentResolver的delete()方法，返回删除的条数
     */
    public static int delete(Context context, Uri uri) {

        // With no selection, the provider is asked to delete all rows under uri; the result is 0
        // for null arguments or an error.
        int count = 0;

        if (context != null && uri != null) {
            try {
                count = context.getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return count;
    }

    /**
     * 封装ContentResolver的insert()方法，出错时返回null
     */
    public static Uri insert(Context context, Uri uri,
            ContentValues contentValues) {

        // This stays null when any argument is null or the provider throws.
        Uri insertUri = null;
        if (context != null && uri != null && contentValues != null) {
            try {
                insertUri = context.getContentResolver()
                        .insert(uri, contentValues);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return insertUri;
    }

    public static final String[] COLUMNS = new String[] { "thread_id",
            "address" };

    /**
     * The URI for the whole SMS provider, which backup queries.
     */
    public static final Uri SMS_URI = Uri.parse("content://sms");
}
