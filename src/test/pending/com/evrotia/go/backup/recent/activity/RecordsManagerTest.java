package com.evrotia.go.backup.recent.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.MainActivity;
import com.evrotia.go.backup.pro.data.ApkBackupItem;
import com.evrotia.go.backup.pro.data.BackupType2;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupEngine;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Main screen, "backup management" tile: the manager lists what the app's own backup wrote.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class RecordsManagerTest {

    static final class Done implements DataCallback {
        final CountDownLatch latch = new CountDownLatch(1);
        boolean ok;
        public void onPair(Object a, Object b) { }
        public void onQuad(Object a, Object b, Object c, Object d) { }
        public void onFlagged(boolean ok, Object a, Object b) { this.ok = ok; latch.countDown(); }
    }

    @Test
    public void restoreTileListsTheBackedUpApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // an installed user app whose apk the backup copies
        File apk = new File(app.getCacheDir(), "notes.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[] { 'P', 'K', 3, 4 });
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = "org.example.notes";
        info.versionCode = 7;
        info.versionName = "1.7";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.dataDir = app.getDataDir().getAbsolutePath() + "/notes";
        info.applicationInfo.nonLocalizedLabel = "Notes";
        shadowOf(app.getPackageManager()).installPackage(info);

        // the app's own backup of the user apps
        BackupRecordManager manager = BackupRecordManager.getInstance();
        manager.initialize(app);
        NewBackup backup = manager.startCollect(app, new BackupType(0x20));
        backup.setAllSelected(true);
        ApkBackupItem config = new ApkBackupItem();
        config.backupPath = backup.getBackupPath();
        config.dataType = BackupType2.APP;
        config.recordId = -1;
        Done done = new Done();
        new BackupEngine(app, backup, config, done).start();
        assertTrue(done.latch.await(20, TimeUnit.SECONDS));
        assertTrue(done.ok);
        manager.resetInitialized();

        // main screen → "backup management"
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.restore_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SummaryViewManagerActivity.class.getName(), next.getComponent().getClassName());
        SummaryViewManagerActivity screen =
                Robolectric.buildActivity(SummaryViewManagerActivity.class, next).setup().get();
        ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.listview);
        for (int i = 0; i < 200 && list.getExpandableListAdapter() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        assertNotNull(adapter);
        boolean listed = false;
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                SummaryEntry entry = (SummaryEntry) adapter.getChild(g, c);
                if (entry != null && "org.example.notes".equals(entry.packageName)
                        && entry.records != null && entry.records.size() == 1) {
                    listed = true;
                }
            }
        }
        assertTrue(listed);
    }
}
