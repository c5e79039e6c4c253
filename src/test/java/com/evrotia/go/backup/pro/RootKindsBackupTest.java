/*
 * Backs up the kinds that need root by pointing the gobackup.su property at a copied su program
 * whose "device" folder takes the place of the device's /data, with busybox and the backup helper
 * copied into the app's files dir. Before each test, earlier root state is cleared through
 * LocalBackupJobTest.noRoot, a fresh temp dir is made, the programs are copied and the paid
 * features are marked purchased. After each test, the paid features are turned off and root state
 * is cleared again. The tests write files under the device folder and run the batch backup through
 * LocalBackupJobTest helpers. They then check the record's files, or they go on into the batch
 * restore and check its dialog or the unpacked data. The last two tests clear root first and check
 * which kinds the batch backup list leaves out.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.DataFileCipher;
import com.evrotia.go.backup.pro.model.RestoreService;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchBackupActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchRestoreActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SelectableRecordAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The kinds that need root, backed up from the main screen's new backup through the su stand-in
 * (stubs/bin/su, its "device" folder holding the device's /data), and what a device without su
 * is offered.
 */
@RunWith(RobolectricTestRunner.class)
public class RootKindsBackupTest {
    /**
     * Folder that su treats as the device root: onDevice writes into it and tests check it after a
     * restore.
     */
    private File device;

    /**
     * Copies the named program from stubs/bin, relative to the working directory, into dir,
     * replacing any earlier copy. It marks the copy executable so it can be run, and returns the
     * copy.
     */
    private static File install(String stub, File dir) throws Exception {
        File target = new File(dir, stub);
        Files.copy(new File("stubs/bin", stub).toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        target.setExecutable(true);
        return target;
    }

    /**
     * path is relative to the device folder, and missing parent folders are created, so one call
     * sets up a whole /data path.
     */
    private void onDevice(String path, String content) throws Exception {
        File file = new File(device, path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content.getBytes());
        out.close();
    }

    @Before
    public void rootedDevice() throws Exception {
        // Clears any root shell an earlier test left open before su is pointed at the new copy.
        new LocalBackupJobTest().noRoot();
        // A fresh temp dir per test keeps device files from leaking between tests.
        File dir = Files.createTempDirectory("rooted").toFile();
        device = new File(dir, "device");
        System.setProperty("gobackup.su", install("su", dir).getPath());
        // where the app keeps its busybox and its backup helper
        install("busybox", JobTestSupport.app().getFilesDir());
        install("backup", JobTestSupport.app().getFilesDir());
        new PurchaseRecorder(JobTestSupport.app()).setPurchased(true); // Wi-Fi, launcher layout and system apps are paid kinds
    }

    @After
    public void closeRootShell() {
        PurchaseHelper.setFeatureEnabled(false);
        new LocalBackupJobTest().noRoot();
    }

    @Test
    public void rootKindsGoIntoTheRecord() throws Exception {
        onDevice("data/misc/wifi/wpa_supplicant.conf", "network={ssid=\"home\"}");
        onDevice("data/system/appwidgets.xml", "<gs />");
        onDevice("data/data/org.example.notes/shared_prefs/notes.xml", "<map />");
        onDevice("data/data/com.android.launcher/databases/launcher.db", "layout");
        onDevice("data/data/com.sytadex.go.launcherex/databases/androidheart.db", "settings");
        // Three packages are installed: notes and the GO launcher with 0, and the stock launcher
        // with 1. The last one's APK file is kept, because the record names that APK by its MD5.
        LocalBackupJobTest.installApp("org.example.notes", 0, "/data/data/org.example.notes");
        LocalBackupJobTest.installApp("com.sytadex.go.launcherex", 0, "/data/data/com.sytadex.go.launcherex");
        File systemApk = LocalBackupJobTest.installApp("com.android.launcher", 1, "/data/data/com.android.launcher");
        // Registering com.android.launcher for MAIN with the HOME and DEFAULT categories makes the
        // package manager resolve it as a home screen.
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName launcher = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
        shadowOf(JobTestSupport.app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(JobTestSupport.app().getPackageManager()).addIntentFilterForActivity(launcher, home);

        BatchBackupActivity batch = LocalBackupJobTest.openBatchBackup();
        LocalBackupJobTest.select(batch, Arrays.asList(RecordType.TYPE_SYSTEM_WIFI, RecordType.TYPE_SYSTEM_LAUNCHER_DATA,
                RecordType.TYPE_USER_GOLAUNCHER_SETTING, RecordType.TYPE_USER_APP, RecordType.TYPE_SYSTEM_APP));
        ReportActivity report = LocalBackupJobTest.startBackup(batch);
        assertEquals(6, report.results.length); // Wi-Fi, launcher layout, GO settings, two user apps, one system app

        List<String> files = LocalBackupJobTest.recordFiles();
        // containsAll lets the record hold extra files, and on failure the message lists them all.
        // The system APK is expected under its MD5 hex, an underscore and the package name.
        assertTrue(files.toString(), files.containsAll(Arrays.asList("wifi.encrypt", "appwidgets.xml",
                "launcher_data.prop", "com.android.launcher.tar.gz", "golauncher_setting.prop", "androidheart.db",
                "org.example.notes.tar.gz", FileHasher.computeMd5Hex(systemApk) + "_com.android.launcher.apk")));
        File dir = LocalBackupJobTest.recordDir();
        for (File file : dir.listFiles()) {
            // The Wi-Fi file is decrypted into wifi.check and compared whole; the \A delimiter
            // makes Scanner read the entire stream as one token.
            if (file.getName().endsWith("wifi.encrypt")) {
                File plain = new File(dir, "wifi.check");
                assertTrue(DataFileCipher.getDefault().decrypt(file, plain));
                assertEquals("network={ssid=\"home\"}", new Scanner(plain).useDelimiter("\\A").next());
            } else if (file.getName().endsWith("org.example.notes.tar.gz")) {
                // Reading the unzipped tar as ISO-8859-1 maps each byte to one char, so the entry
                // path can be searched in the raw tar.
                String tar = new Scanner(new GZIPInputStream(new FileInputStream(file)), "ISO-8859-1").useDelimiter("\\A").next();
                assertTrue(tar.contains("org.example.notes/shared_prefs/notes.xml"));
            }
        }
    }

    /** Restoring the Wi-Fi networks of a local record first warns that the connection may drop. */
    @Test
    public void wifiRestoreWarnsOfTheDroppedConnection() throws Exception {
        onDevice("data/misc/wifi/wpa_supplicant.conf", "network={ssid=\"home\"}");
        BatchBackupActivity batch = LocalBackupJobTest.openBatchBackup();
        LocalBackupJobTest.select(batch, Arrays.asList(RecordType.TYPE_SYSTEM_WIFI));
        // Only Wi-Fi is backed up, so the record offers a single kind to restore.
        LocalBackupJobTest.startBackup(batch);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.new_backup_btn).performClick();
        SummaryViewActivity summary = JobTestSupport.next(main, SummaryViewActivity.class);
        summary.findViewById(R.id.restore_btn).performClick();
        BatchRestoreActivity choose = JobTestSupport.next(summary, BatchRestoreActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        RestoreJobTest.tickGroups((ExpandableListView) choose.findViewById(R.id.listview), true);
        choose.findViewById(R.id.operation_btn).performClick();
        JobTestSupport.next(choose, RestoreProcessActivity.class);
        // The warning is the latest dialog once the progress screen opens; its message must equal
        // the drops-connection string.
        assertEquals(choose.getString(R.string.restore_wifi_drops_connection),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** Restoring a user app's data only, chosen in the batch restore's type dialog, unpacks its data. */
    @Test
    public void dataOnlyRestoreUnpacksTheAppsData() throws Exception {
        onDevice("data/data/org.example.notes/shared_prefs/notes.xml", "<map />");
        LocalBackupJobTest.installApp("org.example.notes", 0, "/data/data/org.example.notes");
        BatchBackupActivity batch = LocalBackupJobTest.openBatchBackup();
        LocalBackupJobTest.select(batch, Arrays.asList(RecordType.TYPE_USER_APP));
        LocalBackupJobTest.startBackup(batch);
        // Deleting the prefs file after the backup means its existence later proves the restore
        // wrote it.
        File prefs = new File(device, "data/data/org.example.notes/shared_prefs/notes.xml");
        assertTrue(prefs.delete());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.new_backup_btn).performClick();
        SummaryViewActivity summary = JobTestSupport.next(main, SummaryViewActivity.class);
        summary.findViewById(R.id.restore_btn).performClick();
        BatchRestoreActivity choose = JobTestSupport.next(summary, BatchRestoreActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = (ExpandableListView) choose.findViewById(R.id.listview);
        // Opens the type dialog for the first child of the first group, the only item backed up.
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.select_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2); // data only
        choose.findViewById(R.id.operation_btn).performClick();
        // RestoreService is bound before the progress screen starts, so the restore can run.
        JobTestSupport.bindService(RestoreService.class);
        RestoreProcessActivity progress = JobTestSupport.next(choose, RestoreProcessActivity.class);
        TextView title = (TextView) progress.findViewById(R.id.title);
        // Idles until the title shows the success string, so the file check below runs after the
        // restore has finished.
        RecordsJobsTest.idleUntil(() -> title.getText().toString().equals(choose.getString(R.string.msg_restore_successful)));
        assertTrue("the data is unpacked", prefs.exists());
    }

    @Test
    public void withoutSuTheRootKindsAreNotOffered() throws Exception {
        // Root is cleared again inside the test, after the @Before hook has set su up.
        new LocalBackupJobTest().noRoot();
        LocalBackupJobTest.installApp("com.android.launcher", 1, "/data/data/com.android.launcher");
        BatchBackupActivity batch = LocalBackupJobTest.openBatchBackup();
        ExpandableListView list = (ExpandableListView) batch.findViewById(R.id.listview);
        SelectableRecordAdapter adapter = (SelectableRecordAdapter) list.getExpandableListAdapter();
        // -1 means no system app group exists, even though a system launcher is installed.
        assertEquals(-1, adapter.indexOfGroup("group_system_app"));
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                RecordType type = ((BackupItem) adapter.getChild(g, c)).getType();
                // No child of any group may be Wi-Fi or launcher layout.
                assertFalse(type.toString(), type == RecordType.TYPE_SYSTEM_WIFI || type == RecordType.TYPE_SYSTEM_LAUNCHER_DATA);
            }
        }
    }

    @Test
    public void withoutSuLauncherSettingsAreNotOffered() throws Exception {
        new LocalBackupJobTest().noRoot();
        LocalBackupJobTest.installApp("com.sytadex.go.launcherex", 0, "/data/data/com.sytadex.go.launcherex");
        ExpandableListView list = (ExpandableListView) LocalBackupJobTest.openBatchBackup().findViewById(R.id.listview);
        SelectableRecordAdapter adapter = (SelectableRecordAdapter) list.getExpandableListAdapter();
        // Even with the GO launcher package installed, its settings must not appear among the user
        // data items.
        int data = adapter.indexOfGroup("group_user_data");
        for (int c = 0; c < adapter.getChildrenCount(data); c++) {
            assertFalse(((BackupItem) adapter.getChild(data, c)).getType() == RecordType.TYPE_USER_GOLAUNCHER_SETTING);
        }
    }
}
