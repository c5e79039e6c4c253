package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.model.ShellCommand;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchBackupActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.RecentSummaryAdapter2;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The whole local backup from the main screen: new backup, the batch list, start, the progress
 * screen, the report; then the record's files and the index database.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupJobTest {

    /** Stands in for the device's providers: rows by "authority/path", selections ignored. */
    public static final class SeededProvider extends ContentProvider {
        static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<String, List<Map<String, Object>>>();

        static void add(String table, Object... pairs) {
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            for (int i = 0; i < pairs.length; i += 2) {
                row.put((String) pairs[i], pairs[i + 1]);
            }
            if (!TABLES.containsKey(table)) {
                TABLES.put(table, new ArrayList<Map<String, Object>>());
            }
            TABLES.get(table).add(row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<Map<String, Object>> rows = TABLES.get(uri.getAuthority() + uri.getPath());
            if (rows == null) {
                rows = new ArrayList<Map<String, Object>>();
            }
            String[] columns = projection != null ? projection
                    : rows.isEmpty() ? new String[] { "_id" } : rows.get(0).keySet().toArray(new String[0]);
            MatrixCursor cursor = new MatrixCursor(columns);
            for (Map<String, Object> row : rows) {
                Object[] values = new Object[columns.length];
                for (int c = 0; c < columns.length; c++) {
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

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A device without su; a root shell an earlier run left open is closed. */
    @Before
    public void noRoot() {
        System.setProperty("gobackup.su", "/nonexistent/su");
        if (RootChecker.isRooted()) {
            try {
                new ShellCommand("exit").execute(RootChecker.getInstance(), 5000);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @After
    public void tearDown() {
        PurchaseHelper.setFeatureEnabled(false);
        SeededProvider.TABLES.clear();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Main screen, new backup, the batch list (loaded). */
    static BatchBackupActivity openBatchBackup() throws Exception {
        Application app = app();
        BackupService service = Robolectric.setupService(BackupService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackupService.class),
                service.onBind(new Intent()));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        BackupRecordManager.getInstance().resetInitialized(); // a fresh start after an earlier test
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> installed = new ArrayList<String>();
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            installed.add(info.packageName);
        }
        for (int i = 0; i < 100 && !BackupRecordManager.getInstance().getInstalledPackages().keySet().containsAll(installed); i++) {
            Thread.sleep(20); // the installed apps are read in the background
        }
        main.findViewById(R.id.new_backup_btn).performClick();
        SummaryViewActivity summary = next(main, SummaryViewActivity.class);
        summary.findViewById(R.id.backup_btn).performClick();
        BatchBackupActivity batch = next(summary, BatchBackupActivity.class);
        ExpandableListView list = (ExpandableListView) batch.findViewById(R.id.listview);
        for (int i = 0; i < 300 && list.getExpandableListAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the item list loads", list.getExpandableListAdapter());
        return batch;
    }

    /** Taps the rows whose selection must change so that exactly the wanted kinds are ticked. */
    static void select(BatchBackupActivity batch, List<RecordType> wanted) {
        ExpandableListView list = (ExpandableListView) batch.findViewById(R.id.listview);
        RecentSummaryAdapter2 adapter = (RecentSummaryAdapter2) list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                BackupItem item = (BackupItem) adapter.getChild(g, c);
                if (item.isSelected() != wanted.contains(item.getType())) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, adapter.getChildId(g, c));
                }
            }
        }
    }

    /** Installs an app whose APK is a small file; flags 1 makes it a system app. */
    static File installApp(String packageName, int flags, String dataDir) throws Exception {
        Application app = app();
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(("not really the apk of " + packageName).getBytes());
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 100;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.dataDir = dataDir;
        shadowOf(app.getPackageManager()).installPackage(info);
        return apk;
    }

    /** Starts the backup and follows the progress screen to the report. */
    static ReportActivity startBackup(BatchBackupActivity batch) throws Exception {
        batch.findViewById(R.id.operation_btn).performClick();
        next(batch, BackupProcessActivity.class);
        return waitForReport();
    }

    /** Follows the progress screen to the report, where every item must have gone well. */
    static ReportActivity waitForReport() throws Exception {
        Intent report = null;
        for (int i = 0; i < 500 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            report = shadowOf(app()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the report opens", report);
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        for (ResultBean result : screen.results) {
            assertTrue(result.name, result.success);
        }
        return screen;
    }

    /** The record folder's file names, without their date prefixes. */
    static List<String> recordFiles() {
        List<String> names = new ArrayList<String>();
        for (String name : recordDir().list()) {
            names.add(name.replaceFirst("^\\d{4}(_\\d\\d){5}_", ""));
        }
        return names;
    }

    static File recordDir() {
        return new File(FileUtils.getRootPath(app()) + "AllBackup" + File.separator + "NewBackup");
    }

    @Test
    public void backsUpAppsAndPersonalDataFromTheMainScreen() throws Exception {
        Application app = app();
        PurchaseHelper.setFeatureEnabled(true); // SMS is a premium kind
        File apk = installApp("org.example.notes", 0, "/data/data/org.example.notes");
        SeededProvider.add("com.android.contacts/contacts", "_id", 1L);
        SeededProvider.add("com.android.contacts/data", "contact_id", 1L, "mimetype", "vnd.android.cursor.item/name",
                "data1", "Anna Smith");
        SeededProvider.add("com.android.contacts/data", "contact_id", 1L,
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "+1 555 0100", "data2", 2);
        SeededProvider.add("call_log/calls", "number", "5550100", "date", 1400000000000L, "duration", 30, "type", 1);
        SeededProvider.add("sms", "thread_id", 1, "address", "5550100", "date", 1400000000000L, "type", 1,
                "body", "hello", "read", 1);
        SeededProvider.add("com.android.calendar/calendars", "_id", 7L, "name", "home", "calendar_displayName", "Home");
        SeededProvider.add("com.android.calendar/events", "_id", 1L, "calendar_id", 7L, "title", "Dentist",
                "dtstart", 1400000000000L, "dtend", 1400003600000L);
        SeededProvider.add("browser/bookmarks", "_id", 1L, "title", "Example", "url", "http://example.com/",
                "bookmark", 1, "folder", 0);
        for (String authority : new String[] { "com.android.contacts", "call_log", "sms", "com.android.calendar", "browser" }) {
            Robolectric.setupContentProvider(SeededProvider.class, authority);
        }
        BatchBackupActivity batch = openBatchBackup();
        select(batch, Arrays.asList(RecordType.TYPE_USER_APP, RecordType.TYPE_USER_CONTACTS, RecordType.TYPE_USER_SMS,
                RecordType.TYPE_USER_CALL_HISTORY, RecordType.TYPE_USER_CALENDAR, RecordType.TYPE_USER_BOOKMARK));
        ReportActivity screen = startBackup(batch);
        assertEquals(app.getString(R.string.backup_successful), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(6, screen.results.length);

        File dir = recordDir();
        List<String> names = recordFiles();
        assertTrue(names.contains(FileHasher.computeMd5Hex(apk) + "_org.example.notes.apk"));
        String contacts = null;
        for (String name : dir.list()) {
            if (name.endsWith("contact.encrypt")) {
                contacts = name;
            }
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("contact.encrypt", "sms.encrypt",
                "CallLog.encrypt", "calendar.encrypt", "bookmark.local", "backup_confg.db")));
        File vcards = ContactsBackupItem.encryptContactsFile(dir.getAbsolutePath(), contacts);
        assertEquals("Anna Smith", ContactBackupManager.readContactsFromFile(vcards).iterator().next().displayName);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "backup_confg.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT (SELECT COUNT(*) FROM info_table), (SELECT COUNT(*) FROM data d JOIN info_table i"
                + " ON d.record_id = i._id), (SELECT app_package FROM app_table)", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(5, c.getInt(1));
        assertEquals("org.example.notes", c.getString(2));
        c.close();
        db.close();
    }

    @Test
    public void nothingSelectedLeavesStartGreyedOut() throws Exception {
        BatchBackupActivity batch = openBatchBackup();
        select(batch, new ArrayList<RecordType>());
        View start = batch.findViewById(R.id.operation_btn);
        assertFalse(start.isEnabled());
        assertEquals(0xFF909090, ((TextView) batch.findViewById(R.id.operation_text)).getCurrentTextColor());
    }
}
