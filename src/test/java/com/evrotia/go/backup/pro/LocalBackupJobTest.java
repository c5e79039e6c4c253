/*
 * Drives a full local backup through the UI and then checks the record folder's files, its index
 * database and the restore list. The provider serves in-memory rows for contacts, call log, SMS,
 * calendar and bookmarks. openBatchBackup binds the backup service, mounts storage, resets the
 * record manager and walks from the main screen to the summary and then the batch list, polling
 * while background loads finish. select ticks rows, startBackup presses start, and waitForReport
 * polls until the report opens. The static summary field carries the summary screen over to the
 * restore step.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.evrotia.go.backup.pro.JobTestSupport.app;
import static com.evrotia.go.backup.pro.JobTestSupport.bindService;
import static com.evrotia.go.backup.pro.JobTestSupport.mountStorage;
import static com.evrotia.go.backup.pro.JobTestSupport.next;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.JobTestSupport.Rows;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.contacts.ContactBackupManager;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.ResultBean;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchBackupActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchRestoreActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SelectableRecordAdapter;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The whole local backup from the main screen: new backup, the batch list, start, the progress
 * screen, the report; then the record's files and the index database.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalBackupJobTest {

    @Before
    public void noRoot() {
        JobTestSupport.noRoot();
    }

    @After
    public void tearDown() {
        // Clears the feature flag and the static provider tables, so rows and state from one test
        // never reach the next.
        PurchaseHelper.setFeatureEnabled(false);
        Rows.TABLES.clear();
    }

    /** The summary screen the last batch list was opened from. */
    static SummaryViewActivity summary;

    /** Main screen, new backup, the batch list (loaded). */
    static BatchBackupActivity openBatchBackup() throws Exception {
        Application app = app();
        bindService(BackupService.class);
        mountStorage();
        BackupRecordManager.getInstance().resetInitialized(); // a fresh start after an earlier test
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<String> installed = new ArrayList<String>();
        for (PackageInfo info : app.getPackageManager().getInstalledPackages(0)) {
            installed.add(info.packageName);
        }
        // Polls up to 100 × 20 ms, about 2 s, until the manager's installed-package map holds
        // every package the package manager lists. If that never happens, the loop just ends and
        // the test goes on.
        for (int i = 0; i < 100 && !BackupRecordManager.getInstance().getInstalledPackages().keySet().containsAll(installed); i++) {
            Thread.sleep(20); // the installed apps are read in the background
        }
        main.findViewById(R.id.new_backup_btn).performClick();
        // next idles the looper, asserts that this exact screen was started, and builds it from
        // its intent.
        summary = next(main, SummaryViewActivity.class);
        summary.findViewById(R.id.backup_btn).performClick();
        BatchBackupActivity batch = next(summary, BatchBackupActivity.class);
        ExpandableListView list = (ExpandableListView) batch.findViewById(R.id.listview);
        // The adapter appears only after the items load, so the loop idles the main looper for up
        // to 300 × 20 ms, about 6 s.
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
        SelectableRecordAdapter adapter = (SelectableRecordAdapter) list.getExpandableListAdapter();
        // Every group is expanded so that its children have flat positions. A child is clicked
        // only when its ticked state differs from whether its type is wanted, so an empty list
        // unticks all rows and repeating a call changes nothing.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            list.expandGroup(g);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                BackupItem item = (BackupItem) adapter.getChild(g, c);
                if (item.isSelected() != wanted.contains(item.getType())) {
                    // performItemClick needs a flat position in the expanded list. With group 0
                    // holding 3 children, group 0's header is 0, its children are 1 to 3, group
                    // 1's header is 4, and that group's child 0 is 5.
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(adapter.getChildView(g, c, false, null, list), flat, adapter.getChildId(g, c));
                }
            }
        }
    }

    /** Installs an app whose APK is a small file; flags 1 makes it a system app. */
    static File installApp(String packageName, int flags, String dataDir) throws Exception {
        Application app = app();
        // The APK is a short text file, so the backup copies real bytes whose MD5 the test can
        // compute again.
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
        // Registers the package with Robolectric's package manager, so getInstalledPackages lists
        // it with this source path and data dir.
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
        // Polls up to 500 × 20 ms, about 10 s, idling the looper each time so the progress screen
        // can finish. The next intent the app starts is taken as the report.
        for (int i = 0; i < 500 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            report = shadowOf(app()).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertNotNull("the report opens", report);
        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        for (ResultBean result : screen.results) {
            // The item's name is the failure message, so a failed item is named in the test
            // output.
            assertTrue(result.name, result.success);
        }
        return screen;
    }

    /** The record folder's file names, without their date prefixes. */
    static List<String> recordFiles() {
        List<String> names = new ArrayList<String>();
        for (String name : recordDir().list()) {
            // Strips a leading run of four digits followed by five groups of an underscore and two
            // digits, then the underscore before the name.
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
        new PurchaseRecorder(app).setPurchased(true); // SMS is a paid kind
        File apk = installApp("org.example.notes", 0, "/data/data/org.example.notes");
        Rows.add("com.android.contacts/contacts", "_id", 1L);
        Rows.add("com.android.contacts/data", "contact_id", 1L, "mimetype", "vnd.android.cursor.item/name",
                "data1", "Anna Smith");
        Rows.add("com.android.contacts/data", "contact_id", 1L,
                "mimetype", "vnd.android.cursor.item/phone_v2", "data1", "+1 555 0100", "data2", 2);
        Rows.add("call_log/calls", "number", "5550100", "date", 1400000000000L, "duration", 30, "type", 1);
        Rows.add("sms", "thread_id", 1, "address", "5550100", "date", 1400000000000L, "type", 1,
                "body", "hello", "read", 1);
        Rows.add("com.android.calendar/calendars", "_id", 7L, "name", "home", "calendar_displayName", "Home");
        Rows.add("com.android.calendar/events", "_id", 1L, "calendar_id", 7L, "title", "Dentist",
                "dtstart", 1400000000000L, "dtend", 1400003600000L);
        Rows.add("browser/bookmarks", "_id", 1L, "title", "Example", "url", "http://example.com/",
                "bookmark", 1, "folder", 0);
        // One provider instance per authority, and all of them read the shared tables.
        for (String authority : new String[] { "com.android.contacts", "call_log", "sms", "com.android.calendar", "browser" }) {
            Robolectric.setupContentProvider(Rows.class, authority);
        }
        BatchBackupActivity batch = openBatchBackup();
        // Six kinds are ticked, so the report must list six results.
        select(batch, Arrays.asList(RecordType.TYPE_USER_APP, RecordType.TYPE_USER_CONTACTS, RecordType.TYPE_USER_SMS,
                RecordType.TYPE_USER_CALL_HISTORY, RecordType.TYPE_USER_CALENDAR, RecordType.TYPE_USER_BOOKMARK));
        ReportActivity screen = startBackup(batch);
        assertEquals(app.getString(R.string.backup_successful), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals(6, screen.results.length);

        File dir = recordDir();
        List<String> names = recordFiles();
        // The APK is stored under its MD5 hex, an underscore and the package name.
        assertTrue(names.contains(FileHasher.computeMd5Hex(apk) + "_org.example.notes.apk"));
        String contacts = null;
        // Keeps the full file name, prefix included, because the contacts file is opened by its
        // real name. If several names match, the last one listed is kept.
        for (String name : dir.list()) {
            if (name.endsWith("contact.encrypt")) {
                contacts = name;
            }
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("contact.encrypt", "sms.encrypt",
                "CallLog.encrypt", "calendar.encrypt", "bookmark.local", "backup_confg.db")));
        // Decrypts the contacts file back into vCards and reads the first contact's name, to check
        // that the provider's name row survived the round trip.
        File vcards = ContactsBackupItem.encryptContactsFile(dir.getAbsolutePath(), contacts);
        assertEquals("Anna Smith", ContactBackupManager.readContactsFromFile(vcards).iterator().next().displayName);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, "backup_confg.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        // One query returns three values: the record count, the count of data rows tied to a
        // record, and the package in app_table. One record, five data rows and the notes package
        // are expected; five is the number of kinds ticked besides the app.
        Cursor c = db.rawQuery("SELECT (SELECT COUNT(*) FROM info_table), (SELECT COUNT(*) FROM data d JOIN info_table i"
                + " ON d.record_id = i._id), (SELECT app_package FROM app_table)", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        assertEquals(5, c.getInt(1));
        assertEquals("org.example.notes", c.getString(2));
        c.close();
        db.close();

        // In the same session, back on the summary the backup started from: the restore list has the record's items.
        screen.findViewById(R.id.report_save).performClick();
        // Saving the report returns to the summary kept in the static field, whose restore list
        // now reads the new record.
        summary.findViewById(R.id.restore_btn).performClick();
        ExpandableListView list = (ExpandableListView) next(summary, BatchRestoreActivity.class).findViewById(R.id.listview);
        assertNotNull("the record is listed", list);
        int items = 0;
        // Sums the children of all groups, and six matches the kinds backed up.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            items += list.getExpandableListAdapter().getChildrenCount(g);
        }
        assertEquals(6, items);
    }

    @Test
    public void loadedChooserIsNotCoveredByTheLoadingDialog() throws Exception {
        BatchBackupActivity batch = openBatchBackup();
        // Only a ProgressDialog that is still showing fails the check. Dismissed dialogs stay in
        // the shown list but report isShowing false.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("the loading dialog is gone", dialog instanceof ProgressDialog && dialog.isShowing());
        }
        select(batch, Arrays.asList(RecordType.TYPE_USER_CONTACTS));
        // Ticking a single kind is enough to enable start.
        assertTrue(batch.findViewById(R.id.operation_btn).isEnabled());
    }

    @Test
    public void nothingSelectedLeavesStartGreyedOut() throws Exception {
        BatchBackupActivity batch = openBatchBackup();
        // An empty wanted list unticks every row.
        select(batch, new ArrayList<RecordType>());
        View start = batch.findViewById(R.id.operation_btn);
        assertFalse(start.isEnabled());
        // The label must also take the colour 0xFF909090, so a disabled button whose text kept its
        // normal colour still fails.
        assertEquals(0xFF909090, ((TextView) batch.findViewById(R.id.operation_text)).getCurrentTextColor());
    }
}
