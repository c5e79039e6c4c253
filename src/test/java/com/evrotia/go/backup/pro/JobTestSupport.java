/*
 * Helpers shared by the Robolectric job tests: a content provider that answers queries from static
 * in-memory tables, plus setup for services, storage, root, singletons, the backup engine and
 * screen navigation. Tests fill Rows.TABLES before registering the provider for an authority, and
 * they clear it afterwards. runEngine blocks until the engine's flagged callback fires. next
 * drains the main looper before it reads the next started intent.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupEngine;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** What the job tests share: a stand-in provider, bound services, the storage, the singletons. */
public final class JobTestSupport {

    private JobTestSupport() {
    }

    /** Stands in for the device's providers: rows by "authority/path", selections ignored. */
    public static class Rows extends ContentProvider {
        /**
         * Static so that every provider instance, one per registered authority, reads the same
         * tables. Keys join authority and path, such as "com.android.contacts/data".
         */
        public static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<String, List<Map<String, Object>>>();

        /** A row from column/value pairs. */
        public static Map<String, Object> row(Object... pairs) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            // Pairs are read two at a time, with a column name at each even index and its value
            // after it, so an odd count fails on the last name. LinkedHashMap keeps the insertion
            // order, and query uses that order for its columns.
            for (int i = 0; i < pairs.length; i += 2) {
                row.put((String) pairs[i], pairs[i + 1]);
            }
            return row;
        }

        /** Adds a row to the table of key "authority/path". */
        public static void add(String table, Object... pairs) {
            rows(table).add(row(pairs));
        }

        /**
         * Returns the stored list for a key and creates it on first use, so repeated add calls
         * append to one table.
         */
        static List<Map<String, Object>> rows(String table) {
            List<Map<String, Object>> rows = TABLES.get(table);
            if (rows == null) {
                rows = new ArrayList<Map<String, Object>>();
                TABLES.put(table, rows);
            }
            return rows;
        }

        /** The key of the table a uri reads. */
        protected String table(Uri uri) {
            return uri.getAuthority() + uri.getPath();
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // An unknown table yields an empty cursor, not null. Selection, arguments and sort are
            // never applied, so all rows come back in insertion order.
            List<Map<String, Object>> rows = TABLES.get(table(uri));
            if (rows == null) {
                rows = new ArrayList<Map<String, Object>>();
            }
            // An empty table with no projection gets a lone "_id" column, so the cursor still has
            // a schema. A row added as ("_id", 1L, "title", "Home") with no projection gives the
            // columns [_id, title].
            String[] columns = projection != null ? projection
                    : rows.isEmpty() ? new String[] { "_id" } : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
                    // A column a row lacks reads as null, and row keys outside the columns are
                    // dropped.
                    values[c] = row.get(columns[c]);
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the service and has the app's bindService calls reach it. */
    public static <T extends Service> T bindService(Class<T> type) {
        // The binder from onBind is registered under this class's component, so the app's
        // bindService for that class connects to this very instance.
        T service = Robolectric.setupService(type);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), type),
                service.onBind(new Intent()));
        return service;
    }

    /** A mounted external storage with its folder made. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // mkdirs gives later file writes under external storage an existing parent.
        Environment.getExternalStorageDirectory().mkdirs();
    }

    /** A device without su; a root shell an earlier run left open is closed. */
    public static void noRoot() {
        System.setProperty("gobackup.su", "/nonexistent/su");
        // If a root shell is still live, sending exit with a 5000 ms timeout ends it. An
        // IOException fails the test as an AssertionError.
        if (RootChecker.isRooted()) {
            try {
                new ShellCommand("exit").execute(RootChecker.getInstance(), 5000);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Drops the process-wide instances (static sInstance) an earlier test left. */
    public static void forgetSingletons(Class<?>... types) {
        for (Class<?> type : types) {
            // A class without a static field named sInstance makes this call throw.
            ReflectionHelpers.setStaticField(type, "sInstance", null);
        }
    }

    /** Runs the app's backup engine over the backup's selected items; true when it went well. */
    public static boolean runEngine(Application app, NewBackup backup) throws InterruptedException {
        ApkBackupItem config = new ApkBackupItem();
        config.backupPath = backup.getBackupPath();
        config.dataType = AppBackupType.APP;
        config.recordId = -1;
        // The latch and the one-element array carry the result off the engine's callback thread.
        // onFlagged stores the flag and then releases the latch, while the other callbacks do
        // nothing.
        final CountDownLatch done = new CountDownLatch(1);
        final boolean[] ok = new boolean[1];
        new BackupEngine(app, backup, config, new DataCallback() {
            public void onPair(Object a, Object b) { }
            public void onQuad(Object a, Object b, Object c, Object d) { }
            public void onFlagged(boolean flag, Object a, Object b) { ok[0] = flag; done.countDown(); }
        }).start();
        // A timeout after 20 seconds fails the test. Otherwise the flag written before countDown
        // is visible once await returns.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return ok[0];
    }

    /** The screen from opens next, built from its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Runs posted work first, such as a click handler that starts the activity, so the intent
        // is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(type.getSimpleName() + " opens", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
