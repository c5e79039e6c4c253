package com.evrotia.go.backup.pro.schedules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;

/**
 * Tells whether the contacts changed since the last check. The state of the contacts is kept as
 * the count of raw contacts and the sum of their versions (a raw contact's version goes up on
 * every edit). Getting the watcher arms a daily ACTION_CONTACT_CHECK broadcast to
 * ScheduledPlanRecevier, which posts the reminder when a change is pending.
 */
public final class ContactWatcher {

    static final String ACTION_CONTACT_CHECK = "com.evrotia.go.backup.ex.ACTION_CONTACT_CHECK";
    private static final String PREFS_NAME = "contact_watcher";
    private static final String KEY_STATE = "contacts_state";

    private static ContactWatcher instance = null;

    private final Context context;

    private ContactWatcher(Context context) {
        this.context = context;
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The first watch only records the present contacts.
        if (!sp.contains(KEY_STATE)) {
            clearPendingChange();
        }
        Intent intent = new Intent(ACTION_CONTACT_CHECK);
        intent.setClass(context, ScheduledPlanRecevier.class);
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, pi);
    }

    public static synchronized ContactWatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ContactWatcher(context);
        }
        return instance;
    }

    /**
     * "count:versionSum" of the raw contacts not deleted, or null when the contacts cannot be read.
     */
    private String readState() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                    new String[] { ContactsContract.RawContacts.VERSION },
                    ContactsContract.RawContacts.DELETED + "=?", new String[] { "0" }, null);
            if (c == null) {
                return null;
            }
            long sum = 0;
            while (c.moveToNext()) {
                sum += c.getLong(0);
            }
            return c.getCount() + ":" + sum;
        } catch (RuntimeException e) {
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public boolean hasPendingChange() {
        String state = readState();
        if (state == null) {
            return false;
        }
        String saved = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(KEY_STATE, null);
        return !state.equals(saved);
    }

    public void clearPendingChange() {
        String state = readState();
        if (state != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_STATE, state).commit();
        }
    }

    /**
     * Lets go of the watcher; the next getInstance starts from the saved state.
     */
    public void close() {
        synchronized (ContactWatcher.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
