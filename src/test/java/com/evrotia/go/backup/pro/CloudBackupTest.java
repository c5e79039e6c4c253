/*
 * Runs the cloud backup paths of a purchased user end to end under Robolectric. These cover
 * choosing a provider from the main screen or Settings, signing in through that provider's login
 * screen, choosing items, uploading, and reading the result back in the cloud overview. Providers
 * store into per-provider folders under the temporary directory named by cloud.stub.dir. The
 * Google Drive tests also point drive.root.url at a LocalDriveServer. The static helpers chain in
 * a fixed order (seedContactsAndApp, signIn, backUp, then assertBackedUpOnline), and idleUntil
 * polls because sign-in, loading and upload finish off the main thread.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.net.sync.CloudStorage;
import com.evrotia.go.backup.pro.net.sync.GoogleDriveBrowserActivity;
import com.evrotia.go.backup.pro.net.sync.SyncManager;

import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.provider.ContactsContract;

import com.evrotia.go.backup.pro.data.AppBackupEntry;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.UploadBackupService;
import com.evrotia.go.backup.pro.ui.BackupListAdapter;
import com.evrotia.go.backup.pro.ui.BackupState;
import com.evrotia.standin.drive.LocalDriveServer;

import java.io.File;
import java.time.Duration;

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
import org.robolectric.shadows.ShadowEnvironment;

/** A paid user signs in to a cloud provider from the main screen and backs up to it. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();

    @Before
    public void setUp() {
        // Each test's provider folders end up under this fresh folder, as the asserts on
        // cloud.getRoot() show.
        System.setProperty("cloud.stub.dir", cloud.getRoot().getAbsolutePath());
        new PurchaseRecorder(RuntimeEnvironment.getApplication()).setPurchased(true);
        // SyncManager is a singleton, so without this the chosen service would carry over from an
        // earlier test.
        signOut();
    }

    /** No provider chosen, as on a fresh install (the provider objects outlive one test). */
    static void signOut() {
        SyncManager.getInstance().removeService(RuntimeEnvironment.getApplication(),
                SyncManager.getInstance().getCurrentService());
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 50 ms looper time and 20 ms real sleep. The last check fails with
        // "timed out".
        for (int i = 0; i < 300 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    /** Main screen cloud tile → provider dialog → the provider's login screen → signed in. */
    static ActivityController<MainActivity> signIn(int which) throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // One second of looper time lets the main screen finish its start-up work before the tile
        // is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.get().findViewById(R.id.new_web_backup_btn).performClick();
        AlertDialog providers = ShadowAlertDialog.getLatestAlertDialog();
        // The item index picks the provider: the tests use 0 for the Dropbox folder, 1 for Google
        // Drive and 2 for Box.
        shadowOf(providers).clickOnItem(which);
        logIn(main.get());
        // Pausing and resuming the main screen, as on return from the login screen, lets it pick
        // up the new sign-in.
        main.pause().resume();
        final CloudStorage storage = SyncManager.getInstance().getCurrentService();
        idleUntil(() -> storage.isAuthenticated());
        // the cloud tab's bottom bar names the account
        idleUntil(() -> storage.login(null).getName().equals(((android.widget.TextView) main.get()
                .findViewById(R.id.cloud_bottom_text2)).getText().toString()));
        return main;
    }

    /** The provider's login screen that from opened: the user signs in and it closes. */
    static void logIn(Activity from) throws Exception {
        // The login screen class is loaded by name from whatever intent the provider started, so
        // one helper serves every provider.
        Intent login = shadowOf(from).getNextStartedActivity();
        assertNotNull("login screen opens", login);
        final Activity loginScreen = Robolectric.buildActivity(
                Class.forName(login.getComponent().getClassName()).asSubclass(Activity.class), login).setup().get();
        if (loginScreen instanceof GoogleDriveBrowserActivity) {
            // the user allows access: Google sends the browser to the redirect page with a code
            android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) loginScreen
                    .findViewById(android.R.id.content)).getChildAt(0);
            // Handing the WebView client the redirect URL that carries a code plays the part of
            // the browser arriving there after the user allows access.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                    "https://play.google.com/store/apps/details?id=com.evrotia.go.backup.ex&code=local-code");
        }
        // The login screen is done once it finishes itself.
        idleUntil(() -> loginScreen.isFinishing());
    }

    /** Stands in for the contacts provider: two contacts. */
    public static final class Contacts extends android.content.ContentProvider {
        /** Rows the app wrote back, and whether the device's contacts were wiped. */
        static final java.util.List<android.content.ContentValues> inserted = new java.util.ArrayList<android.content.ContentValues>();
        static boolean cleared;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String sel, String[] args, String sort) {
            // Columns follow whatever projection the caller asks for, and only paths under /data
            // get rows.
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(projection);
            if (!cleared && uri.getPath().startsWith("/data")) {
                // Fills two rows, ids 1 and 2, by position. The projection needs at least five
                // columns: the second holds the structured-name MIME type, the fourth the display
                // name, and the rest take the values written here.
                for (int id = 1; id <= 2; id++) {
                    Object[] row = new Object[projection.length];
                    row[0] = id;
                    row[1] = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
                    row[2] = 0;
                    row[3] = id == 1 ? "Anna Smith" : "Bob Jones";
                    row[4] = 2;
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            // Records every insert and answers with a URI ending in the running count, so ids run
            // 1, 2 and so on after each reset.
            inserted.add(values);
            return android.content.ContentUris.withAppendedId(uri, inserted.size());
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Contacts seeded in a stand-in provider and one installed user app. */
    static String seedContactsAndApp() throws Exception {
        // Resets the provider class's static state, so rows from an earlier test do not leak in.
        Contacts.inserted.clear();
        Contacts.cleared = false;
        Application app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted, and its directory is created before anything
        // uses it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        PackageInfo info = RestoreJobTest.installApp(app);
        android.content.pm.ResolveInfo launcher = new android.content.pm.ResolveInfo();
        launcher.activityInfo = new android.content.pm.ActivityInfo();
        launcher.activityInfo.packageName = info.packageName;
        launcher.activityInfo.name = info.packageName + ".Main";
        // Registers a launcher activity for the package, so a query for launchable apps finds it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(info.packageName), launcher);
        BackupRecordManager.getInstance().loadPackagesAsync(app);
        // Waits until the record manager's async load has seen org.example.notes, the package name
        // this wait expects installApp to have used.
        idleUntil(() -> BackupRecordManager.getInstance().getInstalledPackages().containsKey("org.example.notes"));
        return info.packageName;
    }

    /** Cloud tile → overview → new cloud backup of contacts and the app → upload screen runs to its end. */
    static CloudBackupSummaryActivity openOverview(ActivityController<MainActivity> main) throws Exception {
        // With a provider signed in, the cloud tile opens the overview instead of the provider
        // dialog.
        main.get().findViewById(R.id.new_web_backup_btn).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CloudBackupSummaryActivity.class.getName(), next.getComponent().getClassName());
        final CloudBackupSummaryActivity summary = Robolectric.buildActivity(CloudBackupSummaryActivity.class, next).setup().get();
        // The overview is ready when its adapter has groups and it is no longer logging in.
        idleUntil(() -> summary.adapter != null && summary.adapter.getGroupCount() > 0 && !summary.loggingIn);
        return summary;
    }

    static void backUpContactsAndApp(final ActivityController<MainActivity> main, final String pkg) throws Exception {
        backUp(main, pkg, true, true);
    }

    static void backUp(final ActivityController<MainActivity> main, final String pkg, boolean contacts, boolean app)
            throws Exception {
        // Selects the contacts item when contacts is true and the app entry for pkg when app is
        // true. The predicate rejects every other item.
        backUp(main, item -> contacts && item.getType() == RecordType.TYPE_USER_CONTACTS
                || app && item instanceof AppBackupEntry && pkg.equals(((AppBackupEntry) item).getAppInfo().packageName));
    }

    /** Cloud tile → overview → new cloud backup of the chosen items → the upload screen runs to its end. */
    static void backUp(final ActivityController<MainActivity> main, java.util.function.Predicate<BackupItem> chosen)
            throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        CloudBackupSummaryActivity summary = openOverview(main);
        Intent next;
        summary.findViewById(R.id.new_cloud_batchbackup).performClick();
        next = shadowOf(summary).getNextStartedActivity();
        final NewOnlineBackupActivity chooser = Robolectric.buildActivity(NewOnlineBackupActivity.class, next).setup().get();
        // The chooser must have its records and be done syncing before any selection is set.
        idleUntil(() -> chooser.records != null && !chooser.syncing);
        for (BackupItem item : chooser.records.getAllItems()) {
            // Every item gets an explicit selection, so default selections cannot leak into the
            // backup.
            item.setSelected(chosen.test(item));
        }
        chooser.findViewById(R.id.operation_btn).performClick();
        AlertDialog wifi = ShadowAlertDialog.getLatestAlertDialog();
        // If a dialog shows after the tap, its negative button is pressed; the upload screen must
        // still start afterwards.
        if (wifi != null && wifi.isShowing()) {
            wifi.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(UploadBackupProcessActivity.class.getName(), next.getComponent().getClassName());
        UploadBackupService service = Robolectric.setupService(UploadBackupService.class);
        // The upload screen binds to UploadBackupService. Registering the service's binder with
        // the shadow application lets that bind succeed under Robolectric.
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, UploadBackupService.class),
                service.onBind(new Intent()));
        final UploadBackupProcessActivity upload = Robolectric.buildActivity(UploadBackupProcessActivity.class, next).setup().get();
        // Returns only once the upload screen reports success.
        idleUntil(() -> upload.uploadSucceeded);
    }

    @Test
    public void dropboxBackup() throws Exception {
        String pkg = seedContactsAndApp();
        ActivityController<MainActivity> main = signIn(0);
        assertEquals(1, SyncManager.getInstance().getCurrentService().getState());
        backUpContactsAndApp(main, pkg);
        // The overview opened by the check is returned and reused below.
        CloudBackupSummaryActivity summary = assertBackedUpOnline(main, new File(cloud.getRoot(), "dropbox/Go Backup/BackupContents"), pkg);

        // the contacts item of the overview: its local and online counts
        int group = summary.adapter.indexOfGroup("group_user_data");
        // Scans the user-data group for the contacts child, whose index depends on the group's
        // order.
        int child = 0;
        while (summary.adapter.getChildItem(group, child).getType() != RecordType.TYPE_USER_CONTACTS) {
            child++;
        }
        new CloudSummaryChildClickListener(summary).onChildClick(summary.listView, null, group, child, 0);
        Intent next = shadowOf(summary).getNextStartedActivity();
        final CloudBackupSingleInfoActivity item = Robolectric.buildActivity(CloudBackupSingleInfoActivity.class, next).setup().get();
        // Both counts are 2: the provider's two contacts on the device, and the two backed up
        // online.
        assertEquals(item.getString(R.string.local_count, 2),
                ((android.widget.TextView) item.findViewById(R.id.extral_information)).getText().toString());
        assertEquals(item.getString(R.string.online_count, 2),
                ((android.widget.TextView) item.findViewById(R.id.restroe_extral_information)).getText().toString());
        // backing up or restoring that item opens the upload or the restore progress screen
        item.findViewById(R.id.backupbutton).performClick();
        // Each button starts its screen after work off the main thread, so the test waits until an
        // intent is queued.
        idleUntil(() -> shadowOf(item).peekNextStartedActivity() != null);
        assertEquals(UploadBackupProcessActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
        item.findViewById(R.id.restroebutton).performClick();
        idleUntil(() -> shadowOf(item).peekNextStartedActivity() != null);
        assertEquals(RestoreOnlineBackupProcessAcitvity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
    }

    /** The provider's folder holds the files and the backup database; the overview shows both items backed up. */
    static CloudBackupSummaryActivity assertBackedUpOnline(ActivityController<MainActivity> main, File folder, final String pkg) throws Exception {
        String[] names = folder.list();
        // The provider folder must hold at least three entries, including the backup database. On
        // failure, the message lists the folder's names.
        assertTrue(java.util.Arrays.toString(names), names.length >= 3);
        assertTrue(new File(folder, BackupDatabase.getDbName()).exists());
        final CloudBackupSummaryActivity summary = openOverview(main);
        // The overview's model is built asynchronously. It must contain an app group for pkg and a
        // contacts group.
        idleUntil(() -> summary.model != null && summary.model.findAppGroup(pkg) != null);
        assertNotNull(summary.model.findGroupByType(RecordType.TYPE_USER_CONTACTS));
        int group = summary.adapter.indexOfGroup("group_user_app");
        // The first child of the app group is the entry checked, and it must be marked as backed
        // up.
        AppBackupEntry app = (AppBackupEntry) summary.adapter.getChildItem(group, 0);
        assertEquals(BackupState.BACKUPED, BackupListAdapter.getBackupState(summary.adapter, app));
        return summary;
    }

    /** Without su the new cloud backup's chooser leaves out the launcher settings, which need root. */
    @Test
    public void withoutSuLauncherSettingsAreNotOffered() throws Exception {
        JobTestSupport.noRoot();
        LocalBackupJobTest.installApp("com.sytadex.go.launcherex", 0, "/data/data/com.sytadex.go.launcherex");
        CloudBackupSummaryActivity summary = openOverview(signIn(0));
        summary.findViewById(R.id.new_cloud_batchbackup).performClick();
        final NewOnlineBackupActivity chooser = Robolectric.buildActivity(NewOnlineBackupActivity.class,
                shadowOf(summary).getNextStartedActivity()).setup().get();
        idleUntil(() -> chooser.records != null && !chooser.syncing);
        // The gobackup.su property is cleared once the chooser has loaded.
        System.clearProperty("gobackup.su");
        // No chooser item may have the launcher-settings type.
        for (BackupItem item : chooser.records.getAllItems()) {
            assertFalse(item.getType() == RecordType.TYPE_USER_GOLAUNCHER_SETTING);
        }
    }

    @Test
    public void boxBackup() throws Exception {
        String pkg = seedContactsAndApp();
        ActivityController<MainActivity> main = signIn(2);
        assertEquals(3, SyncManager.getInstance().getCurrentService().getState());
        // two cloud backups: the second one keeps what the first one put online
        backUp(main, pkg, true, false);
        backUp(main, pkg, false, true);
        // Both items must show as backed up after the second run, so its upload kept what the
        // first run put online.
        assertBackedUpOnline(main, new File(cloud.getRoot(), "box/Go Backup/BackupContents"), pkg);
    }

    /** After Settings deletes the Box backup, the cloud overview opens on the device's items, as before a first backup. */
    @Test
    public void boxOverviewAfterCloudBackupDeleted() throws Exception {
        String pkg = seedContactsAndApp();
        ActivityController<MainActivity> main = signIn(2);
        backUp(main, pkg, true, false);
        final CloudBackupSummaryActivity before = openOverview(main);
        // Waiting for the model makes the first overview load the backup database before the cloud
        // copy is deleted.
        idleUntil(() -> before.model != null);
        BackupSettingActivity settings = Robolectric.buildActivity(BackupSettingActivity.class).setup().get();
        android.preference.Preference delete = settings.findPreference(settings.getString(R.string.key_delete_cloud_backup));
        // Runs the delete preference's listener directly, then confirms its dialog.
        delete.getOnPreferenceClickListener().onPreferenceClick(delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deletion is complete when the provider's whole backup folder is gone.
        idleUntil(() -> !new File(cloud.getRoot(), "box/Go Backup").exists());
        // the first overview left a cached copy of the backup database; the cloud's is gone, so the overview starts afresh
        assertFalse(openOverview(main).isFinishing());
    }

    /** Settings → cloud service → Google Drive → sign in: the screen gets the signed-in account. */
    @Test
    public void googleDriveSignInFromSettings() throws Exception {
        LocalDriveServer google = new LocalDriveServer();
        // Google Drive requests go to the local drive server for this test only. The finally block
        // stops the server and clears the property.
        System.setProperty("drive.root.url", google.getRootUrl());
        try {
            final BackupSettingActivity settings = SettingsJobsTest.openSettings();
            SettingsJobsTest.tap(settings, R.string.key_cloud_service_selector);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Google Drive
            // Lets the provider choice settle before the account entry is tapped.
            SettingsJobsTest.idle();
            SettingsJobsTest.tap(settings, R.string.key_cloud_service_account_manager);
            logIn(settings);
            android.app.Instrumentation back = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
            back.callActivityOnPause(settings); // hidden by the login screen, then back
            back.callActivityOnResume(settings);
            // Settings loads the signed-in account after it resumes, and that account must match
            // the current service's.
            idleUntil(() -> settings.cloudAccount != null);
            assertEquals(SyncManager.getInstance().getCurrentService().login(null).getName(), settings.cloudAccount.getName());
            android.preference.Preference selector = settings.findPreference(settings.getString(R.string.key_cloud_service_selector));
            // The selector row's text names Google Drive through the preference format string.
            assertEquals(settings.getString(R.string.preference_text_format, settings.getString(R.string.google_drive)),
                    ((android.widget.TextView) selector.getView(null, settings.getListView()).findViewById(R.id.text)).getText().toString());
        } finally {
            google.stop();
            System.clearProperty("drive.root.url");
        }
    }

    @Test
    public void googleDriveBackup() throws Exception {
        LocalDriveServer google = new LocalDriveServer();
        System.setProperty("drive.root.url", google.getRootUrl());
        try {
            String pkg = seedContactsAndApp();
            ActivityController<MainActivity> main = signIn(1);
            assertEquals(2, SyncManager.getInstance().getCurrentService().getState());
            backUpContactsAndApp(main, pkg);
            assertBackedUpOnline(main, new File(cloud.getRoot(), "drive/Go Backup/BackupContents"), pkg);
        } finally {
            google.stop();
            System.clearProperty("drive.root.url");
        }
    }
}
