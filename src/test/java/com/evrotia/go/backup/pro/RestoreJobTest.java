/*
 * Runs one whole restore under Robolectric and checks what comes back. seedProviders fills
 * in-memory tables and registers Rows for each provider authority, installApp puts a small APK
 * file into the shadow package manager, and backUp runs the app's own backup until ReportActivity
 * starts. The tables are then emptied, and the test walks from the main screen through the batch
 * restore and progress screens, idling the main looper until the progress activity drops its
 * service, and reads the rows back through column. Rows.TABLES is static and shared by every
 * provider instance and both tests, so seedProviders clears it first. The second test only checks
 * that a media-mounted broadcast makes BackupRecordManager initialized again.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evrotia.go.backup.pro.JobTestSupport.bindService;
import static com.evrotia.go.backup.pro.JobTestSupport.mountStorage;
import static com.evrotia.go.backup.pro.JobTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.AppBackupType;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupModel;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.model.RestoreService;
import com.evrotia.go.backup.pro.model.RootChecker;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchRestoreActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryManager;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.recent.activity.SummaryViewManagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephony;

/**
 * A record made by the app's own backup is restored, after the providers were emptied, from the
 * main screen's backup tile through the batch restore screen and the restore progress screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RestoreJobTest {

    /** The stand-in providers with rows per "authority/table"; inserts are kept. */
    public static final class Rows extends JobTestSupport.Rows {
        @Override
        protected String table(Uri uri) {
            return uri.getAuthority() + "/" + (uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A new row's _id is one past the table's current row count, so the first insert into
            // an empty table gets 1 and the returned URI ends in "/1".
            List<Map<String, Object>> rows = rows(table(uri));
            Map<String, Object> row = new LinkedHashMap<String, Object>();
            row.put("_id", (long) rows.size() + 1);
            for (String key : values.keySet()) {
                row.put(key, values.get(key));
            }
            // Copies raw_contact_id into contact_id, the column the seeded contact data rows
            // carry.
            if (row.containsKey("raw_contact_id")) {
                row.put("contact_id", row.get("raw_contact_id"));
            }
            rows.add(row);
            // The appended segment is the new row count, which matches the _id stored just above.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }
    }

    /**
     * Fails with the table name as message when the table is missing. The value goes through
     * String.valueOf, so an absent column reads as "null" instead of failing, and a row index past
     * the end throws.
     */
    private static String column(String table, int row, String column) {
        List<Map<String, Object>> rows = Rows.TABLES.get(table);
        assertNotNull(table, rows);
        return String.valueOf(rows.get(row).get(column));
    }

    /**
     * Builds each group view fresh from the adapter and sets its checkbox, so the screen reacts
     * through the checkbox listener just as it would to a tap; the caller then reads the start
     * button's enabled state.
     */
    static void tickGroups(ExpandableListView list, boolean checked) {
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            View group = list.getExpandableListAdapter().getGroupView(i, false, null, list);
            ((CheckBox) group.findViewById(R.id.checkbox)).setChecked(checked);
        }
    }

    private void seedProviders() {
        // Clearing first keeps rows from earlier tests out of the backup.
        Rows.TABLES.clear();
        Rows.add("com.android.contacts/data", "contact_id", 1, "mimetype", "vnd.android.cursor.item/name", "is_primary", 0,
                "data1", "Anna Smith", "data2", 0);
        Rows.add("com.android.contacts/data", "contact_id", 1, "mimetype", "vnd.android.cursor.item/phone_v2", "is_primary", 0,
                "data1", "+1 555 0100", "data2", 2);
        Rows.add("sms/", "thread_id", 1, "address", "5550100", "date", 1400000000000L, "type", 1, "locked", 0,
                "body", "hello", "read", 1, "status", -1, "reply_path_present", 0);
        Rows.add("call_log/calls", "number", "5550101", "date", 1400000000000L, "duration", 60, "type", 1, "new", 0);
        Rows.add("com.android.calendar/calendars", "_id", 7L, "name", "home", "calendar_displayName", "Home",
                "account_name", "me");
        Rows.add("com.android.calendar/events", "_id", 1L, "calendar_id", 7L, "title", "Dentist",
                "dtstart", 1400000000000L, "dtend", 1400003600000L);
        Rows.add("browser/bookmarks", "_id", 1L, "title", "Example", "url", "http://example.com/", "visits", 3,
                "date", 1400000000000L, "created", 1300000000000L, "bookmark", 1, "folder", 0);
        // Each authority gets its own Rows instance, but all of them share the static tables,
        // which is why every key starts with the authority.
        for (String authority : new String[] { ContactsContract.AUTHORITY, "sms", "call_log", "com.android.calendar", "browser" }) {
            Robolectric.setupContentProvider(Rows.class, authority);
        }
    }

    /** Installs a user app whose APK is a small file (the cloud tests use it too). */
    static PackageInfo installApp(Application app) throws Exception {
        // The APK is a real file in the cache dir, and sourceDir and publicSourceDir both point at
        // it, so the backup has bytes to copy.
        File apk = new File(app.getCacheDir(), "notes.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write("not really an apk".getBytes());
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.versionCode = 3;
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.dataDir = "/data/data/org.example.notes";
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** The app's own backup of the user data and the user app, as the batch backup screen starts it. */
    private void backUp(Application app, String packageName) throws Exception {
        // Package loading is asynchronous: this polls up to 100 times at 20 ms, about 2 s, until
        // the package is listed, and only then builds the typed task.
        BackupRecordManager.getInstance().loadPackagesAsync(app);
        for (int i = 0; i < 100 && !BackupRecordManager.getInstance().getInstalledPackages().containsKey(packageName); i++) {
            Thread.sleep(20);
        }
        NewBackup backup = BackupRecordManager.getInstance().startTypedTask(app, new BackupType(0x28), 0);
        // Every item in the user app and user data groups is selected, so the record holds the app
        // and every data kind.
        for (String group : new String[] { "group_user_app", "group_user_data" }) {
            for (Object item : backup.getGroupItems(group)) {
                ((BackupItem) item).setSelected(true);
            }
        }
        // BackupService is bound before the progress screen starts, and the screen is started
        // without root and with the APP backup type.
        bindService(BackupService.class);
        Intent start = new Intent(app, BackupProcessActivity.class);
        start.putExtra("is_root", false);
        start.putExtra("app_backup_type", AppBackupType.APP);
        Robolectric.buildActivity(BackupProcessActivity.class, start).setup();
        Intent report = null;
        // Idles the main looper up to 300 times with 20 ms sleeps, about 6 s. Any started activity
        // other than ReportActivity is dropped, so only the report screen ends the loop.
        for (int i = 0; i < 300 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            report = shadowOf(app).getNextStartedActivity();
            if (report != null && !ReportActivity.class.getName().equals(report.getComponent().getClassName())) {
                report = null;
            }
            Thread.sleep(20);
        }
        assertNotNull("the backup ends", report);
    }

    @Test
    public void restoresRecordMadeByOwnBackup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No root shell here: the app goes back through the system installer. Earlier tests'
        // record lists and root shell are dropped.
        System.setProperty("gobackup.su", "/nonexistent/su");
        // Setting su to a path that does not exist before forgetting the singletons makes the
        // fresh RootChecker start without a root shell.
        JobTestSupport.forgetSingletons(BackupRecordManager.class, SummaryEntryManager.class, RootChecker.class);
        mountStorage();
        seedProviders();
        PackageInfo info = installApp(app);
        backUp(app, info.packageName);

        // Emptying the tables after the backup means every row found later was written by the
        // restore.
        Rows.TABLES.clear();
        // Android only lets the default SMS app write SMS, so the app is made the default before
        // restoring them.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        bindService(RestoreService.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The backup management tile lists the record (under its date header).
        main.findViewById(R.id.restore_btn).performClick();
        Activity manager = next(main, SummaryViewManagerActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 2 is the one record plus its date header row.
        assertEquals(2, ((ListView) manager.findViewById(R.id.record_list)).getAdapter().getCount());
        // The backup and restore tile leads to the batch restore screen.
        main.findViewById(R.id.new_backup_btn).performClick();
        Activity summary = next(main, SummaryViewActivity.class);
        summary.findViewById(R.id.restore_btn).performClick();
        Activity choose = next(summary, BatchRestoreActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // With no item chosen the start button is greyed out; ticking the groups again enables it.
        ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.listview);
        // Clearing every group and then ticking them again checks that the start button follows
        // the selection both ways.
        tickGroups(list, false);
        assertFalse(choose.findViewById(R.id.operation_btn).isEnabled());
        tickGroups(list, true);
        assertTrue(choose.findViewById(R.id.operation_btn).isEnabled());
        choose.findViewById(R.id.operation_btn).performClick();
        RestoreProcessActivity progress = next(choose, RestoreProcessActivity.class);
        // The progress activity clears restoreService when the restore ends. This idles the looper
        // until then, up to 300 times 20 ms.
        for (int i = 0; i < 300 && progress.restoreService != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The su property is cleared here, before the assertions, so a failing assertion below
        // still leaves it unset for later tests.
        System.clearProperty("gobackup.su");
        // The result screen lists each item: the app and the five kinds of data, all finished.
        ListView rows = (ListView) progress.findViewById(R.id.listview);
        assertEquals(6, rows.getAdapter().getCount());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row's detail text must equal the finished state string.
            assertEquals(app.getString(R.string.state_finished), ((BackupModel) rows.getAdapter().getItem(i)).detail);
        }

        // Row 0 of each emptied table must now hold the seeded value of its kind.
        assertEquals("Anna Smith", column("com.android.contacts/data", 0, "data1"));
        assertEquals("hello", column("sms/", 0, "body"));
        assertEquals("5550101", column("call_log/calls", 0, "number"));
        assertEquals("Dentist", column("com.android.calendar/events", 0, "title"));
        assertEquals("http://example.com/", column("browser/bookmarks", 0, "url"));
        Intent install;
        // Drains the started activities until one carries the APK MIME type. The do-while fails as
        // soon as the queue runs empty, so a missing install screen fails here and does not loop
        // forever.
        do {
            install = shadowOf(app).getNextStartedActivity();
            assertNotNull("the system installer opens", install);
        } while (!"application/vnd.android.package-archive".equals(install.getType()));
        // The installer gets the APK the backup stored under the package name.
        assertTrue(install.getData().getPath().endsWith(info.packageName + ".apk"));
        assertEquals(app.getString(R.string.msg_restore_successful),
                ((TextView) progress.findViewById(R.id.title)).getText().toString());
    }

    /** A card mounted while the batch restore screen (with no backup yet) is open: the records are read again. */
    @Test
    public void cardMountedOnBatchRestoreReadsTheRecordsAgain() throws Exception {
        // No providers are seeded and no backup is made, so the batch restore screen opens with no
        // record.
        mountStorage();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.new_backup_btn).performClick();
        ActivityController<SummaryViewActivity> summary = Robolectric.buildActivity(SummaryViewActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        main.pause().stop(); // the screens behind no longer hear the card
        summary.get().findViewById(R.id.restore_btn).performClick();
        Activity choose = next(summary.get(), BatchRestoreActivity.class);
        // Stopping the summary screen too leaves only the batch restore screen to receive the
        // broadcast.
        summary.pause().stop();
        choose.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
        // The records are read again on another thread: this polls up to 100 times at 20 ms for
        // BackupRecordManager to report itself initialized.
        for (int i = 0; i < 100 && !BackupRecordManager.getInstance().isInitialized(); i++) {
            Thread.sleep(20);
        }
        assertTrue(BackupRecordManager.getInstance().isInitialized());
    }
}
