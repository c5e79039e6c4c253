package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.ContextMenu;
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
import com.evrotia.go.backup.pro.searchbackups.ScanResultActivity;
import com.evrotia.go.backup.pro.searchbackups.SearchRecordService;
import com.evrotia.go.backup.recent.activity.SummaryViewManagerActivity;
import com.evrotia.go.backup.recent.data.AppRecord;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.recent.summaryentry.SingleInfomationViewActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryManager;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Managing the records the app's own backup made: details, delete, scan. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecordsJobsTest {

    static final String PKG = "org.example.notes";

    /** Installs a user app the backup can copy and has the manager list it. */
    static void installApp(Application app) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File apk = new File(app.getCacheDir(), "notes.apk");
        FileOutputStream out = new FileOutputStream(apk);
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
        shadowOf(app.getPackageManager()).installPackage(info);
        BackupRecordManager manager = BackupRecordManager.getInstance();
        manager.initialize(app);
        manager.loadPackagesAsync(app);
        for (int i = 0; i < 100 && !isListed(manager, apk); i++) {
            Thread.sleep(20);
        }
    }

    /** Whether the manager's package list (kept across tests) has the app at this test's apk. */
    static boolean isListed(BackupRecordManager manager, File apk) {
        java.util.Map<String, PackageInfo> packages = manager.getInstalledPackages();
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
        NewBackup backup = manager.startCollect(app, new BackupType(0x20));
        backup.setAllSelected(true);
        assertTrue(JobTestSupport.runEngine(app, backup));
        manager.resetInitialized();
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> ready) throws Exception {
        for (int i = 0; i < 200 && !ready.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
    }

    /** The record manager and the summary are process-wide: leave them empty for the next test. */
    @After
    public void tearDown() {
        SettingsJobsTest.secondRoot(false);
        forgetRecords();
    }

    static void forgetRecords() {
        BackupRecordManager.getInstance().resetInitialized();
        BackupRecordManager.getInstance().clearAllRecords();
        SummaryEntryManager.getInstance().clear();
        PurchaseHelper.setFeatureEnabled(false);
    }

    @Test
    public void detailsOpenFromTheSummaryList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backUpApp(app);
        BackupRecordManager.getInstance().initialize(app);
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) summary.findViewById(R.id.listview);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertNotNull(adapter);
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
        assertEquals(1, backups.getAdapter().getCount());
    }

    /** Rows of the index for one record id, over its three tables. */
    static int indexRows(Application app, long id) {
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
        backUpApp(app);
        BackupRecordManager manager = BackupRecordManager.getInstance();
        manager.initialize(app);
        BatchDeleteRecordsActivity screen = Robolectric.buildActivity(BatchDeleteRecordsActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.record_list);
        assertEquals(2 + 2, list.getAdapter().getCount()); // a header and a toggle row, then the records
        RestorableRecord first = (RestorableRecord) list.getAdapter().getItem(2);
        File apk = new File(FileUtils.getRootPath(app) + "AllBackup/NewBackup", ((AppRecord) first.getGroupItems("group_user_app").get(0)).getApkFileName());
        assertTrue(apk.getPath(), apk.exists());
        assertTrue(indexRows(app, first.getId()) > 1);
        list.performItemClick(null, 2, 2);

        screen.findViewById(R.id.operation_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2 + 2, list.getAdapter().getCount());
        assertTrue(apk.exists());

        screen.findViewById(R.id.operation_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals(3, list.getAdapter().getCount());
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
        long id = MergeJobTest.backUp(app, new String[] { "Anna", "Bob" }, new String[] { "hello" });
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
                if (((RestorableItem) items.getChild(g, c)).getType() == RecordType.TYPE_USER_CONTACTS) {
                    list.expandGroup(g);
                    list.performItemClick(items.getChildView(g, c, false, null, list),
                            list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "data", "record_id=? AND mimetype=4", args));
        screen.findViewById(R.id.operation_btn).performClick();
        idleUntil(() -> screen.isFinishing());
        assertEquals(0, DatabaseUtils.queryNumEntries(sql, "data", "record_id=? AND mimetype=4", args));
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "data", "record_id=? AND mimetype=2", args));
        assertEquals(1, DatabaseUtils.queryNumEntries(sql, "app_table", "record_id=?", args));
        sql.close();
    }

    @Test
    public void scanFindsACopiedRecordFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        backUpApp(app);
        // The record folder copied to a second storage root, as from another phone.
        File copy = new File(SettingsJobsTest.secondRoot(true), "old_phone/GOBackup/AllBackup/notes_backup");
        copy.mkdirs();
        for (File file : new File(FileUtils.getRootPath(app) + "AllBackup/NewBackup").listFiles()) {
            FileUtils.copyFile(file.getAbsolutePath(), new File(copy, file.getName()).getAbsolutePath());
        }
        JobTestSupport.bindService(SearchRecordService.class);
        ScanAllBackupsActivity scan = Robolectric.buildActivity(ScanAllBackupsActivity.class).setup().get();
        idleUntil(() -> scan.isFinishing());
        Intent report = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScanResultActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(Arrays.asList(copy.getAbsolutePath() + File.separator), report.getStringArrayListExtra("report_result"));
        ScanResultActivity result = Robolectric.buildActivity(ScanResultActivity.class, report).setup().get();
        TextView line = (TextView) result.findViewById(R.id.sd_result_view).findViewById(R.id.backuptime); // the card's part
        assertTrue(line.getText().toString(), line.getText().toString().contains("notes_backup"));
        assertNotNull(BackupRecordManager.getInstance().findRecordByPath(copy.getAbsolutePath()));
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
        summary.onContextItemSelected(new RoboMenuItem(R.id.operation_export_contacts) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 1, id);
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final File card = new File(FileUtils.getBackupRootPath(app));
        final java.io.FilenameFilter vcf = (dir, name) -> name.startsWith("contacts_gobackup_") && name.endsWith(".vcf");
        idleUntil(() -> card.list(vcf).length > 0);
        File[] exported = card.listFiles(vcf);
        assertEquals(1, exported.length);
        assertTrue(new String(java.nio.file.Files.readAllBytes(exported[0].toPath()), "UTF-8").contains("Anna Smith"));
    }

    /** The summary list → the entry of this kind → its details screen. */
    static SingleInfomationViewActivity openDetails(RecordType type) throws Exception {
        SummaryViewActivity summary = Robolectric.buildActivity(SummaryViewActivity.class).setup().get();
        final ExpandableListView list = (ExpandableListView) summary.findViewById(R.id.listview);
        idleUntil(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((SummaryEntry) adapter.getChild(g, c)).type == type) {
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), c);
                }
            }
        }
        return JobTestSupport.next(summary, SingleInfomationViewActivity.class);
    }

    @Test
    public void detailsRestoreOnlyTheChosenItem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        installApp(app);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        MergeJobTest.backUp(app, new String[] { "Anna" }, new String[] { "hello" }); // app, contacts, SMS
        // Summary → the contacts entry → its details → the restore button of its one backup.
        SingleInfomationViewActivity details = openDetails(RecordType.TYPE_USER_CONTACTS);
        ListView backups = (ListView) details.findViewById(R.id.listview);
        backups.getAdapter().getView(0, null, backups).findViewById(R.id.restorebutton).performClick();
        JobTestSupport.bindService(com.evrotia.go.backup.pro.model.RestoreService.class);
        final RestoreProcessActivity progress = JobTestSupport.next(details, RestoreProcessActivity.class);
        final TextView title = (TextView) progress.findViewById(R.id.title);
        idleUntil(() -> title.getText().toString().equals(app.getString(R.string.msg_restore_successful)));
        assertEquals(app.getString(R.string.msg_restore_successful), title.getText().toString());
        ListView rows = (ListView) progress.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount()); // the contacts, not the app or the SMS
    }
}
