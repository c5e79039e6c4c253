/*
 * Drives the app's cloud restore, delete, resume and purchase screens end to end under
 * Robolectric, with the cloud kept in a temporary folder on disk. setUp points cloud.stub.dir at
 * that folder, marks the app purchased and signs out, so each test starts with an empty cloud and
 * no account. Restore tests seed data and upload it through CloudBackupTest helpers, then go
 * through restoreGroup, which ticks one group in the chooser, and startRestore, which presses
 * start, binds a real DownloadBackupService and builds the progress screen from the started
 * intent. runRestore adds a wait for success. The delete tests upload through uploadContactsAndApp
 * and wait for the Dropbox folder under the temporary root to empty.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.model.DownloadBackupService;
import com.evrotia.go.backup.pro.model.TaskDatabase;
import com.evrotia.go.backup.pro.model.TaskItem;
import com.evrotia.go.backup.pro.model.TaskState;
import com.evrotia.go.backup.pro.model.TaskType;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;
import com.evrotia.standin.drive.LocalDriveServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Restoring, deleting and resuming cloud backups made by the app's own upload. */
@RunWith(RobolectricTestRunner.class)
public class CloudRestoreTest {
    /**
     * A fresh directory for each test, removed afterwards; every cloud path checked below, such as
     * dropbox/Go Backup, is resolved under it, so uploads from one test cannot be seen by the
     * next.
     */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    @Before
    public void setUp() {
        // Set before any sign-in or upload; the tests later look for uploaded files under
        // cloud.getRoot(), which is this same path.
        System.setProperty("cloud.stub.dir", cloud.getRoot().getAbsolutePath());
        // With the purchase recorded, the cloud entries open their screens instead of
        // PayUpdateHelpActivity; unpaidUserGetsPurchasePrompt sets it back to false to reach that
        // prompt.
        new PurchaseRecorder(RuntimeEnvironment.getApplication()).setPurchased(true);
        // Each test starts with no account, so the signIn(provider) call or the settings login in
        // the test does the sign-in itself.
        CloudBackupTest.signOut();
    }

    @Test
    public void restoresContactsFromCloudBackup() throws Exception {
        // Provider 0 is the Dropbox account, the same one uploadContactsAndApp signs into.
        restoreContacts(0);
    }

    @Test
    public void restoresContactsFromGoogleDrive() throws Exception {
        LocalDriveServer google = new LocalDriveServer();
        // The client is pointed at a local server for this run; the finally block stops the server
        // and clears the property so later tests do not reach a stopped server.
        System.setProperty("drive.root.url", google.getRootUrl());
        try {
            restoreContacts(1);
        } finally {
            google.stop();
            System.clearProperty("drive.root.url");
        }
    }

    /** Contacts and the call log go up, the user ticks both in the restore chooser, both come back. */
    private void restoreContacts(int provider) throws Exception {
        CloudBackupTest.seedContactsAndApp();
        // TABLES is static and shared across tests, so it is emptied before the single call-log
        // row is added.
        RestoreJobTest.Rows.TABLES.clear();
        RestoreJobTest.Rows.add("call_log/calls", "number", "5550101", "date", 1400000000000L, "duration", 60, "type", 1, "new", 0);
        // Registers the row table under the call_log authority so the backup reads the 5550101 row
        // from it.
        Robolectric.setupContentProvider(RestoreJobTest.Rows.class, "call_log");
        ActivityController<MainActivity> main = CloudBackupTest.signIn(provider);
        // Only the contacts and call-history items are uploaded, which is why the user-data group
        // later shows exactly 2 items.
        CloudBackupTest.backUp(main, item -> item.getType() == RecordType.TYPE_USER_CONTACTS
                || item.getType() == RecordType.TYPE_USER_CALL_HISTORY);
        CloudBackupTest.Contacts.cleared = true;
        // Emptying the rows after the upload means the 5550101 row checked at the end can only
        // have been written back by the restore.
        RestoreJobTest.Rows.TABLES.clear();

        // Ticks the user-data group, which holds both uploaded items, so 2 selected items are
        // expected.
        final RestoreOnlineBackupActivity chooser = restoreGroup(main, "group_user_data", 2);
        // each item sizes its own file in the record's folder, which only the restore downloads; no
        // item takes the size of the record database beside it
        Button start = (Button) chooser.findViewById(R.id.operation_btn);
        // The button must already read as the start-restore action before it is pressed.
        assertEquals(chooser.getString(R.string.btn_start_restore), start.getText().toString());
        runRestore(chooser);
        // Any inserted contacts row whose data1 is "Anna Smith" counts; the failure message prints
        // all inserted rows.
        boolean anna = false;
        for (ContentValues row : CloudBackupTest.Contacts.inserted) {
            anna |= "Anna Smith".equals(row.getAsString("data1"));
        }
        assertTrue(CloudBackupTest.Contacts.inserted.toString(), anna);
        // Reads the first row of the call-log table, which can only have been written back by the
        // restore.
        assertEquals("5550101", String.valueOf(RestoreJobTest.Rows.TABLES.get("call_log/calls").get(0).get("number")));
    }

    /** An uploaded user app is offered back; without root its downloaded APK goes to the system installer. */
    @Test
    public void restoresAnUploadedAppThroughTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without root the downloaded APK cannot be installed silently, so the restore must hand
        // it to the system installer.
        JobTestSupport.noRoot();
        ActivityController<MainActivity> main = uploadContactsAndApp();
        // The user-app group holds the single uploaded app, hence 1 item.
        RestoreOnlineBackupProcessAcitvity progress = runRestore(restoreGroup(main, "group_user_app", 1));
        assertEquals(app.getString(R.string.msg_restore_successful), progress.statusView.getText().toString());
        Intent install;
        // Earlier started activities are skipped until one carries the APK MIME type; the null
        // check in each pass makes an emptied queue fail the test instead of throwing.
        do {
            install = shadowOf(app).getNextStartedActivity();
            assertTrue("the system installer opens", install != null);
        } while (!"application/vnd.android.package-archive".equals(install.getType()));
        // The downloaded file is named after the seeded package and must exist on disk where the
        // installer intent points.
        assertTrue(install.getData().getPath(), install.getData().getPath().endsWith("_org.example.notes.apk"));
        assertTrue(new File(install.getData().getPath()).exists());
        // Clears the process-wide gobackup.su property so it does not carry into later tests.
        System.clearProperty("gobackup.su");
    }

    /** Two contacts and a user app, uploaded to Dropbox from the main screen. */
    private static ActivityController<MainActivity> uploadContactsAndApp() throws Exception {
        // seedContactsAndApp returns the seeded app's package name, which the upload helper needs
        // to pick that app.
        String pkg = CloudBackupTest.seedContactsAndApp();
        ActivityController<MainActivity> main = CloudBackupTest.signIn(0);
        CloudBackupTest.backUpContactsAndApp(main, pkg);
        return main;
    }

    /** Cloud overview → Restore → the chooser lists the record; the user ticks one group of it. */
    private static RestoreOnlineBackupActivity restoreGroup(ActivityController<MainActivity> main, String group,
            int items) throws Exception {
        CloudBackupSummaryActivity summary = CloudBackupTest.openOverview(main);
        // The batch-recovery entry starts the chooser; its intent is taken from the summary and
        // used to build the chooser by hand.
        summary.findViewById(R.id.new_cloud_batchrecovery).performClick();
        Intent next = shadowOf(summary).getNextStartedActivity();
        final RestoreOnlineBackupActivity chooser = Robolectric.buildActivity(RestoreOnlineBackupActivity.class, next).setup().get();
        // The record and list load asynchronously, so the wait covers both before the adapter is
        // used.
        CloudBackupTest.idleUntil(() -> chooser.restorableRecord != null && chooser.listView.getAdapter() != null);
        // The group's checkbox is found through the adapter's own row view; ticking it selects
        // every item of that group, which the size check confirms.
        int index = chooser.adapter.indexOfGroup(group);
        ((android.widget.CheckBox) chooser.adapter.getGroupView(index, true, null, chooser.listView)
                .findViewById(R.id.checkbox)).setChecked(true);
        assertEquals(items, chooser.restorableRecord.getSelectedItems().size());
        return chooser;
    }

    /** One ticked item is gone from the cloud: the other comes back, and the screen says the restore failed. */
    @Test
    public void reportsAnItemThatFailedToDownload() throws Exception {
        CloudBackupTest.seedContactsAndApp();
        RestoreJobTest.Rows.TABLES.clear();
        RestoreJobTest.Rows.add("call_log/calls", "number", "5550101", "date", 1400000000000L, "duration", 60, "type", 1, "new", 0);
        Robolectric.setupContentProvider(RestoreJobTest.Rows.class, "call_log");
        ActivityController<MainActivity> main = CloudBackupTest.signIn(0);
        CloudBackupTest.backUp(main, item -> item.getType() == RecordType.TYPE_USER_CONTACTS
                || item.getType() == RecordType.TYPE_USER_CALL_HISTORY);
        CloudBackupTest.Contacts.cleared = true;
        RestoreOnlineBackupActivity chooser = restoreGroup(main, "group_user_data", 2);
        // The call-log file is deleted after the chooser has listed it but before the restore
        // starts, so only that item's download fails.
        for (File f : new File(cloud.getRoot(), "dropbox/Go Backup/BackupContents").listFiles()) {
            if (f.getName().endsWith("_CallLog.encrypt")) {
                assertTrue(f.delete());
            }
        }
        // startRestore is used here rather than runRestore, because success never comes; the wait
        // ends when the screen stops running.
        final RestoreOnlineBackupProcessAcitvity progress = startRestore(chooser);
        CloudBackupTest.idleUntil(() -> !progress.running);
        assertEquals(progress.getString(R.string.msg_restore_unsuccessful), progress.statusView.getText().toString());
        // The contacts item still restores although its sibling failed.
        assertTrue(CloudBackupTest.Contacts.inserted.stream().anyMatch(row -> "Anna Smith".equals(row.getAsString("data1"))));
    }

    /** The chooser's start button → the restore screen downloads and restores to its end. */
    private static RestoreOnlineBackupProcessAcitvity runRestore(final RestoreOnlineBackupActivity chooser)
            throws Exception {
        final RestoreOnlineBackupProcessAcitvity progress = startRestore(chooser);
        // Waits until the progress screen reports success, so callers see a finished restore.
        CloudBackupTest.idleUntil(() -> progress.restoreSucceeded);
        return progress;
    }

    /** The chooser's start button → the restore screen, which binds the download service. */
    private static RestoreOnlineBackupProcessAcitvity startRestore(final RestoreOnlineBackupActivity chooser)
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        chooser.findViewById(R.id.operation_btn).performClick();
        // If a dialog is showing after the click, its negative button is pressed so the flow goes
        // on to the restore screen.
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        if (wifi != null && wifi.isShowing()) {
            wifi.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        // peek leaves the intent queued, so the get on the next line still returns it.
        CloudBackupTest.idleUntil(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(RestoreOnlineBackupProcessAcitvity.class.getName(), next.getComponent().getClassName());
        // Robolectric does not start bound services by itself; registering this service's binder
        // lets the progress screen's bindService reach this instance, so it must happen before the
        // activity is built.
        DownloadBackupService service = Robolectric.setupService(DownloadBackupService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadBackupService.class),
                service.onBind(new Intent()));
        return Robolectric.buildActivity(RestoreOnlineBackupProcessAcitvity.class, next).setup().get();
    }

    @Test
    public void deletesCloudBackupFromManager() throws Exception {
        ActivityController<MainActivity> main = uploadContactsAndApp();
        final File folder = new File(cloud.getRoot(), "dropbox/Go Backup");
        assertTrue(folder.exists());

        // Restore from the main screen opens the cloud backup manager.
        main.get().findViewById(R.id.restore_web_btn).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        final CloudBackupManagerActivity manager = Robolectric.buildActivity(CloudBackupManagerActivity.class, next).setup().get();
        // The manager loads the record asynchronously; both its adapter and the list's adapter
        // must exist before groups are looked up.
        CloudBackupTest.idleUntil(() -> manager.listAdapter != null && manager.expandListView.getExpandableListAdapter() != null);
        // the manager lists the uploaded app beside the contacts
        assertTrue(manager.listAdapter.indexOfGroup("group_user_app") >= 0);
        // The manager's button deletes the whole backup once the dialog is confirmed.
        manager.findViewById(R.id.newcloud_manager_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Done when the cloud folder is empty and the list view is gone from the screen; the title
        // then still shows the manager's name.
        CloudBackupTest.idleUntil(() -> folder.list().length == 0 && manager.findViewById(R.id.listview) == null);
        assertEquals(manager.getString(R.string.newcloud_manager_title),
                ((TextView) manager.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void offersToResumeUnfinishedTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> main = CloudBackupTest.signIn(0);
        // a restore task left behind in the cache, as the restore screens leave it
        TaskDatabase tasks = new TaskDatabase(app, TaskDatabase.databaseName(), TaskDatabase.databaseVersion());
        TaskItem task = new TaskItem();
        task.mode = TaskType.ONLINE_RESTORE;
        task.state = TaskState.NOT_START;
        task.itemType = RecordType.TYPE_USER_CONTACTS;
        task.params = new Object[] {"contacts.encrypt"};
        task.files = new String[] {"/Go Backup/BackupContents/contacts.encrypt"};
        tasks.insertTask(task);
        tasks.close();
        File left = new File(app.getCacheDir(), TaskDatabase.databaseName());
        FileUtils.copyFile(app.getDatabasePath(TaskDatabase.databaseName()).getPath(), left.getPath());
        app.deleteDatabase(TaskDatabase.databaseName());

        // Opening cloud backup finds the leftover task and asks whether to redo the restore.
        main.get().findViewById(R.id.new_web_backup_btn).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.msg_redo_cloud_restore_task), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button posts before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RestoreOnlineBackupProcessAcitvity.class.getName(), next.getComponent().getClassName());
        // The restore screen receives the cache copy as its task database.
        assertEquals(left, next.getSerializableExtra("extra_task_db_file"));
    }

    @Test
    public void unpaidUserGetsPurchasePrompt() throws Exception {
        new PurchaseRecorder(RuntimeEnvironment.getApplication()).setPurchased(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Restore goes straight to the purchase screen when unpaid.
        main.findViewById(R.id.restore_web_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PayUpdateHelpActivity.class.getName(), next.getComponent().getClassName());

        // Cloud backup still opens the summary screen; only its batch-backup entry leads to the
        // purchase screen.
        main.findViewById(R.id.new_web_backup_btn).performClick();
        next = shadowOf(main).getNextStartedActivity();
        CloudBackupSummaryActivity summary = Robolectric.buildActivity(CloudBackupSummaryActivity.class, next).setup().get();
        summary.findViewById(R.id.new_cloud_batchbackup).performClick();
        next = shadowOf(summary).getNextStartedActivity();
        assertEquals(PayUpdateHelpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void settingsDeleteCloudBackup() throws Exception {
        ActivityController<MainActivity> main = uploadContactsAndApp();
        final File folder = new File(cloud.getRoot(), "dropbox/Go Backup");

        BackupSettingActivity settings = Robolectric.buildActivity(BackupSettingActivity.class).setup().get();
        android.preference.Preference delete = settings.findPreference(settings.getString(R.string.key_delete_cloud_backup));
        // Calls the preference's listener directly rather than clicking it in the list.
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // the toast is posted after the folder is emptied, on the main looper
        CloudBackupTest.idleUntil(() -> folder.list().length == 0 && settings.getString(
                R.string.msg_delete_cloud_backup_successfully).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void settingsSignInAndOut() throws Exception {
        ActivityController<BackupSettingActivity> controller = Robolectric.buildActivity(BackupSettingActivity.class).setup();
        BackupSettingActivity settings = controller.get();
        android.preference.Preference account = settings.findPreference(settings.getString(R.string.key_cloud_service_account_manager));
        account.getOnPreferenceClickListener().onPreferenceClick(account);
        // The login screen's class is taken from the intent, so the test builds whichever activity
        // the settings chose.
        Intent login = shadowOf(settings).getNextStartedActivity();
        final android.app.Activity loginScreen = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(android.app.Activity.class), login).setup().get();
        CloudBackupTest.idleUntil(() -> loginScreen.isFinishing());
        // A pause and resume, as on return from the login screen, comes before the client is
        // checked for a signed-in account.
        controller.pause().resume();
        CloudBackupTest.idleUntil(() -> settings.cloudSyncClient.isAuthenticated());

        BackupSettingActivity.showLogoutDialog(settings);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A cleared client and an unauthenticated one both count as signed out.
        CloudBackupTest.idleUntil(() -> settings.cloudSyncClient == null || !settings.cloudSyncClient.isAuthenticated());
    }
}
