/*
 * Robolectric tests that make real backups with the app's engine, then drive the record-management
 * screens. They cover the summary and details lists, batch and per-item delete, scanning a second
 * storage root, contact export, restores started from details, and per-kind counts in the time
 * view. The helpers are static so other tests can reuse them. BackupRecordManager and
 * SummaryEntryManager are process-wide singletons, so tearDown resets them, clears the purchase
 * feature and switches off the second storage root after each test.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.ContextMenu;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.JobTestSupport.Rows;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.data.RestorableRecord;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.searchbackups.ScanResultActivity;
import com.evrotia.go.backup.pro.searchbackups.SearchRecordService;
import com.evrotia.go.backup.recent.activity.SummaryViewManagerActivity;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.recent.data.ContactsBackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchBackupActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SingleInfomationViewActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryManager;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephony;

/** Managing the records the app's own backup made: details, delete, scan. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecordsJobsTest {

    /**
     * Package name of the one app installed by installApp; the list walks below find that app's
     * entries by it.
     */
    static final String PKG = "org.example.notes";

    /** Installs a user app the backup can copy and has the manager list it. */
    static void installApp(Application app) throws Exception {
        // External storage is marked mounted before anything is installed or backed up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(app.getCacheDir(), "notes.apk");
        FileOutputStream out = new FileOutputStream(apk);
        // The apk only needs to exist on disk with some content so the backup has a file to copy.
        out.write(new byte[] { 'P', 'K', 3, 4 });
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        info.versionCode = 7;
        info.versionName = "1.7";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PKG;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.dataDir = app.getDataDir().getAbsolutePath() + "/notes";
        // Installed through the shadow package manager, so the platform reports the package as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(info);
        BackupRecordManager manager = BackupRecordManager.getInstance();
        // The manager keeps its package list across tests and loads it asynchronously. The loop
        // waits up to 100 × 20 ms = 2 s until isListed sees this test's apk path.
        manager.initialize(app);
        manager.loadPackagesAsync(app);
        for (int i = 0; i < 100 && !isListed(manager, apk); i++) {
            Thread.sleep(20);
        }
    }

    /** Whether the manager's package list (kept across tests) has the app at this test's apk. */
    static boolean isListed(BackupRecordManager manager, File apk) {
        java.util.Map<String, PackageInfo> packages = manager.getInstalledPackages();
        // A list kept from an earlier test can already hold PKG with an older apk path, so the
        // source dir is compared as well as the name. A null list counts as not listed.
        PackageInfo info = packages != null ? packages.get(PKG) : null;
        return info != null && apk.getAbsolutePath().equals(info.applicationInfo.sourceDir);
    }

    /** Backs the app up with the app's own engine. */
    static void backUpApp(Application app) throws Exception {
        installApp(app);
        backUpInstalledApp(app);
    }

    static void backUpInstalledApp(Application app) throws Exception {
        BackupRecordManager manager = BackupRecordManager.getInstance();
        // Collects with BackupType(0x20), ticks every item and requires the engine run to report
        // success.
        NewBackup backup = manager.startCollect(app, new BackupType(0x20));
        backup.setAllSelected(true);
        assertTrue(JobTestSupport.runEngine(app, backup));
        // Resets the manager's initialized state once the backup is written, so a later initialize
        // call starts over.
        manager.resetInitialized();
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> ready) throws Exception {
        // Polls up to 200 times, 25 ms apart (about 5 s), idling the main looper each round so
        // posted UI work runs. It returns silently on timeout, so callers assert after it.
        for (int i = 0; i < 200 && !ready.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The record manager and the summary are process-wide: leave them empty for the next test. */
    @After
    public void tearDown() {
        // The scan tests turn on a second storage root; it is switched off here so later tests see
        // only the main one.
        SettingsJobsTest.secondRoot(false);
        forgetRecords();
    }

    static void forgetRecords() {
        BackupRecordManager.getInstance().resetInitialized();
        // The purchase feature is cleared as well, since several tests record a purchase.
        BackupRecordManager.getInstance().clearAllRecords();
        SummaryEntryManager.getInstance().clear();
        PurchaseHelper.setFeatureEnabled(false);
    }

    @Test
    public void detailsOpenFromTheSummaryList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backUpApp(app);
        // Initialize runs after the backup, so the summary screen sees the record just made.
        BackupRecordManager.getInstance().initialize(app);
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) summary.findViewById(R.id.listview);
        // The adapter is set only once loading finishes, so the test waits for it before walking
        // the groups.
        idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertNotNull(adapter);
        // Every group and child is walked to find the app's entry. The group is expanded before
        // the click because getFlatListPosition has a position only for visible children.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                SummaryEntry entry = (SummaryEntry) adapter.getChild(g, c);
                if (entry != null && PKG.equals(entry.packageName)) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        Intent next = shadowOf(summary).getNextStartedActivity();
        assertEquals(SingleInfomationViewActivity.class.getName(), next.getComponent().getClassName());
        SingleInfomationViewActivity details = Robolectric.buildActivity(SingleInfomationViewActivity.class, next).setup().get();
        ListView backups = (ListView) details.findViewById(R.id.listview);
        // One backup was made, so the details list has one row.
        assertEquals(1, backups.getAdapter().getCount());
    }

    /** Rows of the index for one record id, over its three tables. */
    static int indexRows(Application app, long id) {
        // The index database is backup_confg.db in the NewBackup folder. info_table is keyed by
        // _id, while app_table and data are keyed by record_id; the three counts are summed.
        String db = FileUtils.getRootPath(app) + "AllBackup/NewBackup/backup_confg.db";
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
        String[] args = { String.valueOf(id) };
        int rows = (int) (DatabaseUtils.queryNumEntries(sql, "info_table", "_id=?", args)
                + DatabaseUtils.queryNumEntries(sql, "app_table", "record_id=?", args)
                + DatabaseUtils.queryNumEntries(sql, "data", "record_id=?", args));
        sql.close();
        return rows;
    }

    @Test
    public void deletingOneRecordAfterCancellingOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backUpApp(app);
        // Two backups give two records, so the list below has the header, the toggle row and two
        // records.
        backUpApp(app);
        BackupRecordManager manager = BackupRecordManager.getInstance();
        manager.initialize(app);
        BatchDeleteRecordsActivity screen = Robolectric.buildActivity(BatchDeleteRecordsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.record_list);
        assertEquals(2 + 2, list.getAdapter().getCount()); // a header and a toggle row, then the records
        // Position 2 is the first record, just after the header and toggle rows.
        RestorableRecord first = (RestorableRecord) list.getAdapter().getItem(2);
        // The record's apk is located through its app item, so the test can show the files survive
        // a cancel and check the index after a confirm.
        File apk = new File(FileUtils.getRootPath(app) + "AllBackup/NewBackup", ((AppRecord) first.getGroupItems("group_user_app").get(0)).getApkFileName());
        assertTrue(apk.getPath(), apk.exists());
        // More than one index row before deleting: the info row plus its app or data rows.
        assertTrue(indexRows(app, first.getId()) > 1);
        list.performItemClick(null, 2, 2);

        screen.findViewById(R.id.operation_btn).performClick();
        // The negative button cancels: the list still has four rows and the apk is still on disk.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2 + 2, list.getAdapter().getCount());
        assertTrue(apk.exists());

        screen.findViewById(R.id.operation_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes asynchronously. The list drops to 3 rows (header, toggle and
        // the remaining record).
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
        // Every index row of the deleted record is gone, and the manager keeps one recent record.
        assertEquals(0, indexRows(app, first.getId()));
        assertEquals(1, manager.getRecentRecords().size());
    }

    @Test
    public void deletingOneItemLeavesTheRest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        new PurchaseRecorder(app).setPurchased(true); // deleting single items is a paid feature
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        // MergeJobTest.backUp returns the new record's id; this record holds two contacts and one
        // SMS.
        long id = MergeJobTest.backUp(app, new String[] { "Anna", "Bob" }, new String[] { "hello" });
        // The seeded rows are cleared once the backup exists.
        Rows.TABLES.clear();
        String[] args = { String.valueOf(id) };
        String db = FileUtils.getRootPath(app) + "AllBackup/NewBackup/backup_confg.db";

        // Backup management → time view → tap the record → tick its contacts → delete.
        SummaryViewManagerActivity manager = Robolectric.buildActivity(SummaryViewManagerActivity.class).setup().get();
        ListView records = (ListView) manager.findViewById(R.id.record_list);
        records.getAdapter().getView(1, null, records).performClick(); // the row itself is the record layout
        Intent next = shadowOf(manager).getNextStartedActivity();
        assertEquals(DeleteItemRecordActivity.class.getName(), next.getComponent().getClassName());
        DeleteItemRecordActivity screen = Robolectric.buildActivity(DeleteItemRecordActivity.class, next).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        ExpandableListAdapter items = list.getExpandableListAdapter();
        for (int g = 0; g < items.getGroupCount(); g++) {
            for (int c = 0; c < items.getChildrenCount(g); c++) {
                // Only contacts children are clicked. Unlike the other walks, the child view is
                // built and passed to the click.
                if (((RestorableItem) items.getChild(g, c)).getType() == RecordType.TYPE_USER_CONTACTS) {
                    list.expandGroup(g);
                    list.performItemClick(items.getChildView(g, c, false, null, list),
                            list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
        // Before the delete, the record has one data row with mimetype 4. Afterwards it has none,
        // while its mimetype 2 row and its app_table row remain.
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "data", "record_id=? AND mimetype=4", args));
        screen.findViewById(R.id.operation_btn).performClick();
        // The screen finishes once the delete has run.
        idleUntil(() -> screen.isFinishing());
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "data", "record_id=? AND mimetype=4", args));
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "data", "record_id=? AND mimetype=2", args));
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "app_table", "record_id=?", args));
        sql.close();
    }

    /** A record deleted after its row was tapped: its items screen opens on an empty list. */
    @Test
    public void itemsOfARecordDeletedMeanwhileOpenEmpty() throws Exception {
        backUpApp(RuntimeEnvironment.getApplication());
        SummaryViewManagerActivity manager = Robolectric.buildActivity(SummaryViewManagerActivity.class).setup().get();
        ListView records = (ListView) manager.findViewById(R.id.record_list);
        records.getAdapter().getView(1, null, records).performClick();
        Intent next = shadowOf(manager).getNextStartedActivity();
        // The record is deleted after its id is in the intent but before the items screen is
        // built.
        BackupRecordManager.getInstance().deleteRecordById(next.getLongExtra("record_id", -1L));
        DeleteItemRecordActivity screen = Robolectric.buildActivity(DeleteItemRecordActivity.class, next).setup().get();
        // The screen sets no adapter and leaves its delete button disabled.
        assertEquals(null, ((ExpandableListView) screen.findViewById(R.id.listview)).getExpandableListAdapter());
        assertFalse(screen.findViewById(R.id.operation_btn).isEnabled());
    }

    @Test
    public void scanFindsACopiedRecordFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backUpApp(app);
        // The record folder copied to a second storage root, as from another phone.
        File copy = new File(SettingsJobsTest.secondRoot(true), "old_phone/GOBackup/AllBackup/notes_backup");
        copy.mkdirs();
        // Every file of the local record folder is copied into the folder on the second root.
        for (File file : new File(FileUtils.getRootPath(app) + "AllBackup/NewBackup").listFiles()) {
            FileUtils.copyFile(file.getAbsolutePath(), new File(copy, file.getName()).getAbsolutePath());
        }
        // The scan screen runs through SearchRecordService, so the service is bound first.
        JobTestSupport.bindService(SearchRecordService.class);
        ScanAllBackupsActivity scan = Robolectric.buildActivity(ScanAllBackupsActivity.class).setup().get();
        // The scan screen finishes when it is done and starts the result screen.
        idleUntil(() -> scan.isFinishing());
        Intent report = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), report.getComponent().getClassName());
        // The report lists only the copied folder, with a trailing separator; the local NewBackup
        // folder is not reported.
        assertEquals(Arrays.asList(copy.getAbsolutePath() + File.separator), report.getStringArrayListExtra("report_result"));
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, report).setup().get();
        TextView line = (TextView) result.findViewById(R.id.sd_result_view).findViewById(R.id.backuptime); // the card's part
        assertTrue(line.getText().toString(), line.getText().toString().contains("notes_backup"));
        // The scan also makes the copied folder known to the record manager by its path.
        assertNotNull(BackupRecordManager.getInstance().findRecordByPath(copy.getAbsolutePath()));
    }

    @Test
    public void scanReportOnAPhoneWithoutInternalStorageListsTheFoundRecordUnderTheCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true); // no internal path
        // Same flow as the previous scan test, with the primary storage marked removable
        // beforehand.
        backUpApp(app);
        File copy = new File(SettingsJobsTest.secondRoot(true), "old_phone/GOBackup/AllBackup/notes_backup");
        copy.mkdirs();
        for (File file : new File(FileUtils.getRootPath(app) + "AllBackup/NewBackup").listFiles()) {
            FileUtils.copyFile(file.getAbsolutePath(), new File(copy, file.getName()).getAbsolutePath());
        }
        JobTestSupport.bindService(SearchRecordService.class);
        ScanAllBackupsActivity scan = Robolectric.buildActivity(ScanAllBackupsActivity.class).setup().get();
        idleUntil(() -> scan.isFinishing());
        Intent report = shadowOf(scan).getNextStartedActivity();
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, report).setup().get();
        TextView line = (TextView) result.findViewById(R.id.sd_result_view).findViewById(R.id.backuptime);
        assertTrue(line.getText().toString(), line.getText().toString().contains("notes_backup"));
    }

    @Test
    public void contactsOfARecordExportToTheCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        final long id = MergeJobTest.backUp(app, new String[] { "Anna Smith" }, new String[] { "hello" });
        Rows.TABLES.clear();
        // The time list's context menu on the record: export contacts, confirm.
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        // The context-menu handler is called directly with an item whose menu info carries
        // position 1 and the record id, as a long press on the record row would.
        summary.onContextItemSelected(new RoboMenuItem(R.id.operation_export_contacts) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, id);
            }
        });
        // Confirming starts the export, which writes the file asynchronously.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File card = new File(FileUtils.getBackupRootPath(app));
        // The exported file is recognised by its contacts_gobackup_ prefix and .vcf suffix in the
        // backup root.
        final java.io.FilenameFilter vcf = (dir, name) -> name.startsWith("contacts_gobackup_") && name.endsWith(".vcf");
        idleUntil(() -> card.list(vcf).length > 0);
        File[] exported = card.listFiles(vcf);
        assertEquals(1, exported.length);
        // The vCard text must contain the name that was backed up.
        assertTrue(new String(java.nio.file.Files.readAllBytes(exported[0].toPath()), "UTF-8").contains("Anna Smith"));
    }

    /** The summary list → the entry of this kind → its details screen. */
    static SingleInfomationViewActivity openDetails(RecordType type) throws Exception {
        // Builds a fresh summary screen and walks it like the overload below.
        return openDetails(Robolectric.buildActivity(SummaryViewActivity.class).setup().get(), type);
    }

    static SingleInfomationViewActivity openDetails(SummaryViewActivity summary, RecordType type) throws Exception {
        final ExpandableListView list = (ExpandableListView) summary.findViewById(R.id.listview);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                // The entry is matched by its kind. The group is expanded before the click so the
                // child has a flat position.
                if (((SummaryEntry) adapter.getChild(g, c)).type == type) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        return JobTestSupport.next(summary, SingleInfomationViewActivity.class);
    }

    /** Details of this kind → the restore button of its one backup; the rows the run restored. */
    static int restoreFromDetails(Application app, SummaryViewActivity summary, RecordType type) throws Exception {
        SingleInfomationViewActivity details = openDetails(summary, type);
        ListView backups = (ListView) details.findViewById(R.id.listview);
        // Row 0 is the kind's one backup; its restore button starts the progress screen.
        backups.getAdapter().getView(0, null, backups).findViewById(R.id.restorebutton).performClick();
        // The restore service is bound before the progress screen is built.
        JobTestSupport.bindService(com.evrotia.go.backup.pro.model.RestoreService.class);
        final RestoreProcessActivity progress = JobTestSupport.next(details, RestoreProcessActivity.class);
        final TextView title = (TextView) progress.findViewById(R.id.title);
        // Waits for the success title; the returned count is the number of rows in the progress
        // list.
        idleUntil(() -> title.getText().toString().equals(app.getString(R.string.msg_restore_successful)));
        assertEquals(app.getString(R.string.msg_restore_successful), title.getText().toString());
        return ((ListView) progress.findViewById(R.id.listview)).getAdapter().getCount();
    }

    @Test
    public void detailsRestoreOnlyTheChosenItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        MergeJobTest.backUp(app, new String[] { "Anna" }, new String[] { "hello" }); // app, contacts, SMS
        // Summary → the contacts entry → its details → the restore button of its one backup.
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        assertEquals(1, restoreFromDetails(app, summary, RecordType.TYPE_USER_CONTACTS)); // the contacts, not the app or the SMS
    }

    @Test
    public void aSecondDetailsRestoreLeavesTheFirstItemOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        MergeJobTest.backUp(app, new String[] { "Anna" }, new String[] { "hello" });
        // This app becomes the default SMS package, which the platform requires before an app may
        // write SMS.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        restoreFromDetails(app, summary, RecordType.TYPE_USER_CONTACTS);
        assertEquals(1, restoreFromDetails(app, summary, RecordType.TYPE_USER_SMS)); // the SMS only, not the contacts again
    }

    /** With two contacts backups in the folder, the details restore the contacts of the chosen one. */
    @Test
    public void detailsRestoreTheChosenOfTwoContactsBackups() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        PurchaseHelper.saveMaxRecordCount(app, 2); // the second backup keeps the first one's files
        Robolectric.setupContentProvider(RestoreJobTest.Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        MergeJobTest.backUp(app, new String[] { "Anna" }, new String[] { "hello" });
        Thread.sleep(1100); // the file names carry the backup time
        MergeJobTest.backUp(app, new String[] { "Bob" }, new String[] { "hi" });
        Rows.TABLES.clear();
        // The time view lists both records with their sizes; then the details of the contacts.
        Robolectric.buildActivity(SummaryViewManagerActivity.class).setup();
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        restoreFromDetails(app, summary, RecordType.TYPE_USER_CONTACTS); // the newest backup comes first
        // After the restore, the first contacts data row is Bob, from the second backup.
        assertEquals("Bob", Rows.TABLES.get(ContactsContract.AUTHORITY + "/data").get(0).get("data1"));
    }

    /** A contacts backup with one card that cannot be read still gives back the other contacts. */
    @Test
    public void contactsRestoreSkipsAnUnreadableCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        Robolectric.setupContentProvider(RestoreJobTest.Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        MergeJobTest.backUp(app, new String[] { "Anna", "Bob" }, new String[] { "hello" });
        Rows.TABLES.clear();
        File dir = new File(FileUtils.getRootPath(app) + "AllBackup/NewBackup");
        // Takes the encrypted contacts file and gets its plain text with encryptContactsFile. A
        // line without a colon is inserted right after the BEGIN:VCARD that opens Bob's card,
        // found as the last BEGIN:VCARD before "Bob", plus 11 characters. The text is then
        // encrypted back over the original and the plain copy removed.
        File sealed = dir.listFiles((d, name) -> name.endsWith("contact.encrypt"))[0];
        File plain = ContactsBackupItem.encryptContactsFile(dir.getPath(), sealed.getName());
        String cards = new String(java.nio.file.Files.readAllBytes(plain.toPath()), "UTF-8");
        int bob = cards.lastIndexOf("BEGIN:VCARD", cards.indexOf("Bob")) + "BEGIN:VCARD".length();
        java.nio.file.Files.write(plain.toPath(), (cards.substring(0, bob) + "\nno colon here" + cards.substring(bob)).getBytes("UTF-8"));
        assertTrue(DataFileCipher.getDefault().encrypt(plain, sealed));
        plain.delete();
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        restoreFromDetails(app, summary, RecordType.TYPE_USER_CONTACTS);
        // Anna's card is still restored, as the first data row.
        assertNotNull("Anna is restored", Rows.TABLES.get(ContactsContract.AUTHORITY + "/data"));
        assertEquals("Anna", Rows.TABLES.get(ContactsContract.AUTHORITY + "/data").get(0).get("data1"));
    }

    @Test
    public void summaryBatchDeleteClosesTheWaitDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backUpApp(app);
        PreferenceHelper.putInt(app, "KEY_MANAGERVIEW_SHOW_TIME", 1); // visited before: opens on the summary view
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.restore_btn).performClick();
        SummaryViewManagerActivity manager = JobTestSupport.next(main, SummaryViewManagerActivity.class);
        final ExpandableListView list = (ExpandableListView) manager.findViewById(R.id.listview);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        manager.findViewById(R.id.backup_btn).performClick(); // batch delete
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (PKG.equals(((SummaryEntry) adapter.getChild(g, c)).packageName)) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        manager.findViewById(R.id.backup_btn).performClick(); // delete the ticked entry
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Captured right after confirming, while the delete is still running, so the wait below
        // can check that this dialog closes.
        final Dialog wait = ShadowDialog.getLatestDialog(); // "Please wait…"
        // Waits until both the dialog is closed and the list is empty.
        idleUntil(() -> !wait.isShowing() && list.getExpandableListAdapter().isEmpty());
        assertTrue(list.getExpandableListAdapter().isEmpty());
        assertFalse(wait.isShowing());
    }

    /** Without storage the manager lists no records, and its view icon still turns it to the time view. */
    @Test
    public void managerWithoutStorageTurnsToTheTimeView() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SummaryViewManagerActivity manager = Robolectric.buildActivity(SummaryViewManagerActivity.class).setup().get();
        // Even with no records listed, the view icon changes the title to the time view.
        manager.findViewById(R.id.view_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(manager.getString(R.string.time_view),
                ((TextView) manager.findViewById(R.id.title_info)).getText().toString());
    }

    /** The count next to each kind's icon in the record's row of the time view. */
    static Map<Integer, String> rowCounts(ListView records) {
        // The record row at position 1 has an info group. Each child pairs a kind icon with a
        // count.
        ViewGroup info = (ViewGroup) records.getAdapter().getView(1, null, records)
                .findViewById(R.id.record_content_info);
        Map<Integer, String> counts = new HashMap<Integer, String>();
        for (int i = 0; i < info.getChildCount(); i++) {
            // Each count is keyed by the drawable resource its icon came from, so the result maps
            // kinds to counts without depending on child order.
            counts.put(shadowOf(info.getChildAt(i).findViewById(R.id.info_icon).getBackground()).getCreatedFromResId(),
                    ((TextView) info.getChildAt(i).findViewById(R.id.info_data)).getText().toString());
        }
        return counts;
    }

    @Test
    public void managementShowsEachKindsCount() throws Exception {
        // This backup runs through the batch screen, so the no-root setup is applied first.
        JobTestSupport.noRoot();
        new PurchaseRecorder(RuntimeEnvironment.getApplication()).setPurchased(true); // SMS is a paid kind
        Rows.add("com.android.calendar/calendars", "_id", 7L, "name", "home", "calendar_displayName", "Home");
        // The loop seeds 3 call-log rows and 3 bookmarks, plus 2 SMS and 2 events (for i < 2) in
        // calendar 7. The expected counts below follow from these bounds.
        for (int i = 0; i < 3; i++) {
            Rows.add("call_log/calls", "number", "555010" + i, "date", 1400000000000L + i, "duration", 30, "type", 1);
            Rows.add("browser/bookmarks", "_id", (long) i, "title", "Site " + i, "url", "http://example.com/" + i,
                    "bookmark", 1, "folder", 0);
            if (i < 2) {
                Rows.add("sms", "thread_id", 1, "address", "5550100", "date", 1400000000000L + i, "type", 1,
                        "body", "hello " + i, "read", 1);
                Rows.add("com.android.calendar/events", "_id", (long) i, "calendar_id", 7L, "title", "Event " + i,
                        "dtstart", 1400000000000L + i, "dtend", 1400003600000L);
            }
        }
        for (String authority : new String[] { "call_log", "sms", "com.android.calendar", "browser" }) {
            Robolectric.setupContentProvider(Rows.class, authority);
        }
        BatchBackupActivity batch = LocalBackupJobTest.openBatchBackup();
        LocalBackupJobTest.select(batch, Arrays.asList(RecordType.TYPE_USER_SMS, RecordType.TYPE_USER_CALL_HISTORY,
                RecordType.TYPE_USER_BOOKMARK, RecordType.TYPE_USER_CALENDAR));
        LocalBackupJobTest.startBackup(batch);
        // The seeded rows are cleared, so the counts can only come from the record.
        Rows.TABLES.clear();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.restore_btn).performClick();
        ListView records = (ListView) JobTestSupport.next(main, SummaryViewManagerActivity.class).findViewById(R.id.record_list);
        // Counts are compared as text: SMS 2, calls 3, bookmarks 3 and calendar 2, matching the
        // seeded rows.
        Map<Integer, String> expected = new HashMap<Integer, String>();
        expected.put(R.drawable.item_sms, "2");
        expected.put(R.drawable.item_call_log, "3");
        expected.put(R.drawable.item_bookmark, "3");
        expected.put(R.drawable.item_calendar, "2");
        assertEquals(expected, rowCounts(records));
    }
}
