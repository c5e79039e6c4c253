/*
 * Lists the kinds of backup content in a fixed order. getTypeLabel turns a kind into the text a
 * screen shows. fromMimeType turns the integer mimetype of a stored row into a kind.
 * RecordComparator sorts entries by ordinal, so the declaration order here is also the order of
 * entries in a record group.
 */
package com.evrotia.go.backup.pro.data;

import android.content.Context;

import com.evrotia.go.backup.ex.R;

/**
 * Kind of content a backup or record entry holds.
 */
public enum RecordType {
    /**
     * Moving or inserting a constant changes how RecordComparator orders entries. Apps sort first,
     * and an item with a null type sorts after TYPE_UNKNOWN.
     */
    TYPE_USER_APP,
    TYPE_SYSTEM_APP,
    TYPE_USER_CONTACTS,
    TYPE_USER_SMS,
    TYPE_USER_MMS,
    TYPE_USER_CALL_HISTORY,
    TYPE_USER_CALENDAR,
    TYPE_USER_BOOKMARK,
    TYPE_USER_DICTIONARY,
    TYPE_USER_IMAGE,
    TYPE_USER_GOLAUNCHER_SETTING,
    TYPE_SYSTEM_WIFI,
    TYPE_SYSTEM_RINGTONE,
    TYPE_SYSTEM_WALLPAPER,
    TYPE_SYSTEM_LAUNCHER_DATA,
    /**
     * fromMimeType falls back to this constant, and getTypeLabel gives it no label.
     */
    TYPE_UNKNOWN;

    /**
     * The label a list or progress row shows for a kind of content; null for an unknown kind.
     */
    public static String getTypeLabel(Context context, RecordType type) {
        // A null context or type yields null instead of an exception.
        if (context == null || type == null) {
            return null;
        }
        int resId;
        switch (type) {
            // The two app kinds reuse the resources that BackupRecord.getGroupTitle uses for the
            // app groups, so the progress label and the group title match.
            case TYPE_USER_APP:
                resId = R.string.group_user_app;
                break;
            case TYPE_SYSTEM_APP:
                resId = R.string.group_system_app;
                break;
            case TYPE_USER_CONTACTS:
                resId = R.string.contacts;
                break;
            case TYPE_USER_SMS:
                resId = R.string.sms;
                break;
            case TYPE_USER_MMS:
                resId = R.string.mms;
                break;
            case TYPE_USER_CALL_HISTORY:
                resId = R.string.call_log;
                break;
            case TYPE_USER_CALENDAR:
                resId = R.string.calendar;
                break;
            case TYPE_USER_BOOKMARK:
                resId = R.string.bookmark;
                break;
            case TYPE_USER_DICTIONARY:
                resId = R.string.user_dictionary;
                break;
            case TYPE_USER_IMAGE:
                resId = R.string.image;
                break;
            case TYPE_USER_GOLAUNCHER_SETTING:
                resId = R.string.golauncher_setting;
                break;
            case TYPE_SYSTEM_WIFI:
                resId = R.string.wifi_access_points;
                break;
            case TYPE_SYSTEM_RINGTONE:
                resId = R.string.ringtone;
                break;
            case TYPE_SYSTEM_WALLPAPER:
                resId = R.string.wallpaper;
                break;
            case TYPE_SYSTEM_LAUNCHER_DATA:
                resId = R.string.launcher_layout;
                break;
            // Every constant except TYPE_UNKNOWN has its own case above, so only TYPE_UNKNOWN
            // reaches this branch.
            default:
                return null;
        }
        return context.getString(resId);
    }

    /**
     * The kind a row of the given mimetype holds (see the mimetypes table); TYPE_UNKNOWN for the
     * info row (9) and unknown values.
     */
    public static RecordType fromMimeType(int mimeType) {
        // Example: RestorableRecord.load stores 16 for an app row with app_type 1 and 8 for any
        // other, so those rows map back to TYPE_SYSTEM_APP and TYPE_USER_APP.
        switch (mimeType) {
            case 1:
                return TYPE_SYSTEM_LAUNCHER_DATA;
            case 2:
                return TYPE_USER_SMS;
            case 3:
                return TYPE_USER_MMS;
            case 4:
                return TYPE_USER_CONTACTS;
            case 5:
                return TYPE_USER_CALL_HISTORY;
            case 6:
                return TYPE_SYSTEM_WIFI;
            case 7:
                return TYPE_USER_GOLAUNCHER_SETTING;
            case 8:
                return TYPE_USER_APP;
            case 10:
                return TYPE_USER_DICTIONARY;
            case 11:
                return TYPE_SYSTEM_WALLPAPER;
            case 12:
                return TYPE_SYSTEM_RINGTONE;
            case 13:
                return TYPE_USER_CALENDAR;
            case 14:
                return TYPE_USER_BOOKMARK;
            case 15:
                return TYPE_USER_IMAGE;
            case 16:
                return TYPE_SYSTEM_APP;
            // 0, negative values and anything above 16 also land here.
            default:
                return TYPE_UNKNOWN;
        }
    }
}
