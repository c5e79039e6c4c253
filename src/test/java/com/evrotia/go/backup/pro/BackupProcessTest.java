package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileHasher;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.BackupType2;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.recent.data.AppEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A user app is backed up from the progress screen the item list opens: its APK lands in the
 * record folder, the index lists it under the run's record, and the report says it went well.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupProcessTest {

    @Test
    public void backsUpSelectedAppAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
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

        // The item list (user apps) as the batch backup screen loads it; the user ticks the app.
        BackupRecordManager.getInstance().loadPackagesAsync(app);
        for (int i = 0; i < 100 && !BackupRecordManager.getInstance().getInstalledPackages().containsKey(info.packageName); i++) {
            Thread.sleep(20);
        }
        NewBackup backup = BackupRecordManager.getInstance().startTypedTask(app, new BackupType(0x20), 0);
        List<?> apps = backup.getGroupItems("group_user_app");
        for (Object item : apps) {
            AppEntry entry = (AppEntry) item;
            ((BackupItem) item).setSelected(info.packageName.equals(entry.getAppInfo().packageName));
        }
        BackupService service = Robolectric.setupService(BackupService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackupService.class),
                service.onBind(new Intent()));

        Intent start = new Intent(app, BackupProcessActivity.class);
        start.putExtra("is_root", false);
        start.putExtra("app_backup_type", BackupType2.APP);
        ActivityController<BackupProcessActivity> controller = Robolectric.buildActivity(BackupProcessActivity.class, start).setup();
        Intent report = null;
        for (int i = 0; i < 200 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            report = shadowOf(app).getNextStartedActivity();
            if (report != null && !ReportActivity.class.getName().equals(report.getComponent().getClassName())) {
                report = null;
            }
            Thread.sleep(20);
        }
        assertNotNull("the report opens", report);

        String dir = FileUtils.getRootPath(app) + "AllBackup" + File.separator + "NewBackup" + File.separator;
        File copy = new File(dir + FileHasher.computeMd5Hex(apk) + "_" + info.packageName + ".apk");
        assertTrue(copy.getPath(), copy.exists());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(dir + "backup_confg.db", null, SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT a.app_package, a.app_backup_type FROM app_table a JOIN info_table i ON a.record_id = i._id", null);
        assertTrue(c.moveToFirst());
        assertEquals(info.packageName, c.getString(0));
        assertEquals(1, c.getInt(1));
        c.close();
        db.close();

        ReportActivity screen = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        assertEquals(app.getString(R.string.backup_successful), ((TextView) screen.findViewById(R.id.title)).getText().toString());
        controller.pause().stop().destroy();
    }
}
