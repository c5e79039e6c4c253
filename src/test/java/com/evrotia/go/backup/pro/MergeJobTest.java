/*
 * Tests merging records made by the app's own backup engine. backUp fills the contacts and SMS
 * tables, ticks contacts, SMS and one app, runs the engine, and reloads the record manager to
 * return the newest record's id. Two tests make two records just over a second apart, merge them
 * from backup management or from a single kind's details, and then read backup_confg.db for the
 * merged counts. The third copies one large backup into two record folders and checks that an
 * unpaid user is sent to buy first.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.JobTestSupport.Rows;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.recent.summaryentry.SingleInfomationViewActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SingleMergeActivity;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.model.MergeService;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.activity.SummaryViewManagerActivity;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.recordlist.RecordListAdapter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Smart merge of two records the app's own backup made. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MergeJobTest {

    /** Backs up the app, the given contacts and SMS bodies with the app's engine; returns the record id. */
    static long backUp(Application app, String[] names, String[] bodies) throws Exception {
        List<Map<String, Object>> contacts = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < names.length; i++) {
            // The name's hashCode serves as contact_id, so the same name in both backups gets the
            // same id.
            contacts.add(Rows.row("contact_id", names[i].hashCode(), "mimetype", StructuredName.CONTENT_ITEM_TYPE,
                    "is_primary", 0, "data1", names[i], "data2", 2));
        }
        List<Map<String, Object>> sms = new ArrayList<Map<String, Object>>();
        for (String body : bodies) {
            // The date is a fixed base plus the body's hashCode, so the same body gets the same
            // date in both backups, for example "lunch?".
            sms.add(Rows.row("thread_id", 1, "address", "5550100", "date", 1400000000000L + body.hashCode(),
                    "type", 1, "locked", 0, "body", body, "read", 1, "status", -1, "reply_path_present", 0));
        }
        // put replaces each table whole, so the second backup sees only its own rows.
        Rows.TABLES.put(ContactsContract.AUTHORITY + "/data", contacts);
        Rows.TABLES.put("sms", sms);
        BackupRecordManager manager = BackupRecordManager.getInstance();
        manager.initialize(app);
        NewBackup backup = manager.startCollect(app, new BackupType(0x28));
        for (BackupItem item : backup.getAllItems()) {
            // Ticks every contacts and SMS item and only the app entry for RecordsJobsTest.PKG,
            // and unticks everything else.
            item.setSelected(item instanceof ContactsEntry || item instanceof SmsEntry
                    || (item instanceof AppEntry && RecordsJobsTest.PKG.equals(((AppEntry) item).getAppInfo().packageName)));
        }
        // Blocks until the engine reports that it is done.
        JobTestSupport.runEngine(app, backup);
        // Resetting and initializing again reloads the records, so the one just written is listed,
        // and get(0) of the recent records is taken as it.
        manager.resetInitialized();
        manager.initialize(app);
        return manager.getRecentRecords().get(0).getId();
    }

    @After
    public void tearDown() {
        // Clears state through RecordsJobsTest and empties the static tables between tests.
        RecordsJobsTest.forgetRecords();
        Rows.TABLES.clear();
    }

    @Test
    public void twoRecordsMergeIntoTheirUnion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordsJobsTest.installApp(app);
        // Keep two copies of each kind, as the record-count setting allows (else the second
        // backup covers the first one's files).
        PurchaseHelper.saveMaxRecordCount(app, 2);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        long first = backUp(app, new String[] { "Anna", "Bob" }, new String[] { "hello", "lunch?" });
        // Sleeps just over a second so the second record's timestamped file names differ from the
        // first record's names.
        Thread.sleep(1100);
        long second = backUp(app, new String[] { "Bob", "Carl" }, new String[] { "lunch?", "bye" });
        // The merged record is dated when the merge starts, in the same folder: a second later, so
        // its files don't take the names of the last backup's files.
        Thread.sleep(1100);

        // Backup management → time view → merge: tick both records, confirm.
        SummaryViewManagerActivity manager = Robolectric.buildActivity(SummaryViewManagerActivity.class).setup().get();
        final ListView records = (ListView) manager.findViewById(R.id.record_list);
        assertEquals(2 + 1, records.getAdapter().getCount()); // a header, then the records
        // The first click starts choosing. The records are ticked at adapter positions 1 and 2,
        // past the header, and the second click asks for confirmation.
        manager.findViewById(R.id.merge_button).performClick();
        ((RecordListAdapter) records.getAdapter()).setItemChecked(1, true);
        ((RecordListAdapter) records.getAdapter()).setItemChecked(2, true);
        manager.findViewById(R.id.merge_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button, including the start of the merge screen.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(manager).getNextStartedActivity();
        // Ids are listed newest first, each followed by '#'. With second id 12 and first id 11 the
        // extra is "12#11#".
        assertEquals(second + "#" + first + "#", intent.getStringExtra("mergeRcords"));

        // Bound before the progress screen is built, so its bindService reaches a live
        // MergeService.
        JobTestSupport.bindService(MergeService.class);
        final MergeProcessActivity screen = Robolectric.buildActivity(MergeProcessActivity.class, intent).setup().get();
        final TextView title = (TextView) screen.findViewById(R.id.title);
        // Waits until the title no longer shows the merge text, whatever the outcome, and then
        // expects the success text.
        RecordsJobsTest.idleUntil(() -> !title.getText().toString().equals(app.getString(R.string.merge)));
        assertEquals(app.getString(R.string.msg_merge_successful), title.getText().toString());

        String db = FileUtils.getRootPath(app) + "AllBackup/NewBackup/backup_confg.db";
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
        // Exactly one info_table row must have record_type 1, and its id then selects that
        // record's data rows.
        Cursor merged = sql.rawQuery("SELECT _id FROM info_table WHERE record_type=1", null);
        assertEquals(1, merged.getCount());
        merged.moveToFirst();
        String[] id = { merged.getString(0) };
        merged.close();
        // Ordered by mimetype so the rows come in a fixed order. Each backup had two entries of a
        // kind sharing one, so date2 must read 2 + 2 − 1 = 3.
        Cursor rows = sql.rawQuery("SELECT mimetype, date2 FROM data WHERE record_id=? ORDER BY mimetype", id);
        assertEquals(2, rows.getCount());
        rows.moveToFirst();
        assertEquals(2, rows.getInt(0));
        assertEquals(3, rows.getInt(1)); // hello, lunch?, bye
        rows.moveToNext();
        assertEquals(4, rows.getInt(0));
        assertEquals(3, rows.getInt(1)); // Anna, Bob, Carl
        rows.close();
        // The app, backed up twice, must appear only once in the merged record.
        Cursor apps = sql.rawQuery("SELECT app_package FROM app_table WHERE record_id=?", id);
        assertEquals(1, apps.getCount());
        apps.close();
        sql.close();
    }

    @Test
    public void oneItemMergesFromItsDetails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordsJobsTest.installApp(app);
        PurchaseHelper.saveMaxRecordCount(app, 2);
        Robolectric.setupContentProvider(Rows.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Rows.class, "sms");
        backUp(app, new String[] { "Anna", "Bob" }, new String[] { "hello" });
        Thread.sleep(1100);
        backUp(app, new String[] { "Bob", "Carl" }, new String[] { "bye" });
        // The merged record is dated when the merge starts, in the same folder: a second later, so
        // its files don't take the names of the last backup's files.
        Thread.sleep(1100);

        // Summary → contacts → details → merge: tick both backups of the contacts, merge.
        SingleInfomationViewActivity details = RecordsJobsTest.openDetails(RecordType.TYPE_USER_CONTACTS);
        details.findViewById(R.id.merege_button).performClick();
        SingleMergeActivity screen = JobTestSupport.next(details, SingleMergeActivity.class);
        ListView backups = (ListView) screen.findViewById(R.id.listview);
        // One row per contacts backup, and clicking positions 0 and 1 ticks both.
        assertEquals(2, backups.getAdapter().getCount());
        backups.performItemClick(null, 0, 0);
        backups.performItemClick(null, 1, 1);
        screen.findViewById(R.id.operation_btn).performClick();
        JobTestSupport.bindService(MergeService.class);
        MergeProcessActivity merge = JobTestSupport.next(screen, MergeProcessActivity.class);
        final TextView title = (TextView) merge.findViewById(R.id.title);
        RecordsJobsTest.idleUntil(() -> !title.getText().toString().equals(app.getString(R.string.merge)));
        assertEquals(app.getString(R.string.msg_merge_successful), title.getText().toString());

        String db = FileUtils.getRootPath(app) + "AllBackup/NewBackup/backup_confg.db";
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
        // Only the contacts kind was chosen, so the merged record holds a single data row even
        // though SMS was backed up too.
        Cursor rows = sql.rawQuery("SELECT mimetype, date2 FROM data WHERE record_id="
                + "(SELECT _id FROM info_table WHERE record_type=1)", null);
        assertEquals(1, rows.getCount()); // the contacts only
        rows.moveToFirst();
        assertEquals(4, rows.getInt(0));
        assertEquals(3, rows.getInt(1)); // Anna, Bob, Carl
        rows.close();
        sql.close();
    }

    @Test
    public void mergingLargeRecordsAsksUnpaidUsersToBuy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecordsJobsTest.installApp(app);
        RandomAccessFile apk = new RandomAccessFile(new File(app.getCacheDir(), "notes.apk"), "rw");
        // setLength resizes the file without writing data, to 21 << 20 = 22,020,096 bytes.
        apk.setLength(21 << 20); // a 21 MB app
        apk.close();
        RecordsJobsTest.backUpInstalledApp(app);
        // Two record folders of the older layout, each holding that backup.
        File all = new File(FileUtils.getRootPath(app), "AllBackup");
        // Copies every file of NewBackup into two sibling folders, so two records of the same
        // content exist.
        for (String name : new String[] { "record_a", "record_b" }) {
            new File(all, name).mkdirs();
            for (File file : new File(all, "NewBackup").listFiles()) {
                FileUtils.copyFile(file.getAbsolutePath(), new File(new File(all, name), file.getName()).getAbsolutePath());
            }
        }
        // Initialized after the copies so that both folders are read.
        BackupRecordManager.getInstance().initialize(app);

        ShowMergeRecordsActivity screen = Robolectric.buildActivity(ShowMergeRecordsActivity.class).setup().get();
        assertEquals(2, BackupRecordManager.getInstance().getBackupRecords().size());
        screen.findViewById(R.id.merge_btn).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Without a purchase, the merge button shows this prompt, and confirming it opens
        // PayUpdateHelpActivity.
        assertEquals(app.getString(R.string.too_large_need_pay), shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PayUpdateHelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        new PurchaseRecorder(app).setPurchased(true);
        // With the purchase recorded, the same button starts MergeProcessActivity.
        screen.findViewById(R.id.merge_btn).performClick();
        Intent merge = shadowOf(screen).getNextStartedActivity();
        assertEquals(MergeProcessActivity.class.getName(), merge.getComponent().getClassName());
    }
}
