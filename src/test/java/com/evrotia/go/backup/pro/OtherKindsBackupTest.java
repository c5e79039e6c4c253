/*
 * Robolectric tests that seed content-provider rows in the shared JobTestSupport.Rows tables, plus
 * a few real files, run a backup through the app's screens or its service, then inspect the record
 * folder and its SQLite index. Before each test the no-root setup from JobTestSupport is applied.
 * After each test the purchase feature is switched off and Rows.TABLES is emptied. The first test
 * selects four kinds on the batch screen. The second collects the image group and runs the
 * progress screen directly.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.provider.Settings;
import android.app.WallpaperManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.evrotia.go.backup.pro.JobTestSupport.Rows;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.data.NewBackup;
import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.model.BackupDatabase;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.recent.summaryentry.BatchBackupActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The kinds without root that the new backup offers besides the first ones: MMS, the user
 * dictionary, ringtones and the wallpaper, seeded on the device and backed up from the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherKindsBackupTest {

    @Before
    public void noRoot() {
        JobTestSupport.noRoot();
    }

    @After
    public void tearDown() {
        // Rows.TABLES is static and serves every authority registered with Rows, so seeded rows
        // would show up in later tests' providers if it were not cleared here.
        PurchaseHelper.setFeatureEnabled(false);
        Rows.TABLES.clear();
    }

    /** The platform's wallpaper service, which the Robolectric of this build cannot shadow on SDK 35. */
    @Implements(WallpaperManager.class)
    public static class BlueWallpaper {
        @Implementation
        protected Drawable getDrawable() {
            // A solid colour is enough for the wallpaper backup to write its file; the test only
            // checks that wallpaper.pg appears in the record.
            return new ColorDrawable(Color.BLUE);
        }
    }

    @Test
    @Config(shadows = BlueWallpaper.class)
    public void mmsDictionaryRingtoneAndWallpaperGoIntoTheRecord() throws Exception {
        new PurchaseRecorder(JobTestSupport.app()).setPurchased(true); // MMS, ringtones and the wallpaper are paid kinds
        // One MMS is seeded as three linked tables: the top row with _id 1, the per-message row
        // under mms/1 and its address under mms/1/addr. The value 1400000000 reappears as the
        // start of the backup file name checked at the end.
        Rows.add("mms", "_id", 1, "date", 1400000000, "read", 1, "locked", 0, "msg_box", 2, "tr_id", "T1");
        Rows.add("mms/1", "msg_box", 2, "thread_id", 1L, "m_type", 128, "tr_id", "T1", "v", 18,
                "ct_t", "application/vnd.wap.multipart.related", "sub", "hello", "date", 1400000000L);
        Rows.add("mms/1/addr", "address", "5550100", "charset", 106, "type", 151);
        Rows.add("user_dictionary/words", "_id", 1L, "word", "gobackup", "frequency", 250, "locale", "en_US",
                "appid", 0, "shortcut", "gb");
        // The ringtone row's _data must name a real file so there are bytes to copy; the record is
        // later expected to hold bell.ogg.ring.
        File sound = new File(JobTestSupport.app().getCacheDir(), "bell.ogg");
        FileOutputStream out = new FileOutputStream(sound);
        out.write("ding".getBytes());
        out.close();
        Rows.add("media/internal/audio/media/5", "_id", 5L, "_data", sound.getPath(), "_display_name", "bell.ogg",
                "title", "Bell", "is_ringtone", 1);
        // The system ringtone setting points at media row 5, the row seeded above, so the setting
        // and the provider agree on which sound is the ringtone.
        Settings.System.putString(JobTestSupport.app().getContentResolver(), Settings.System.RINGTONE,
                "content://media/internal/audio/media/5");
        // Rows answers all three authorities; without these registrations the resolver would find
        // no provider for the seeded rows.
        for (String authority : new String[] { "mms", "user_dictionary", "media" }) {
            Robolectric.setupContentProvider(Rows.class, authority);
        }

        BatchBackupActivity batch = LocalBackupJobTest.openBatchBackup();
        LocalBackupJobTest.select(batch, Arrays.asList(RecordType.TYPE_USER_MMS, RecordType.TYPE_USER_DICTIONARY,
                RecordType.TYPE_SYSTEM_RINGTONE, RecordType.TYPE_SYSTEM_WALLPAPER));
        ReportActivity report = LocalBackupJobTest.startBackup(batch);
        // One result per selected kind, so four kinds give four results.
        assertEquals(4, report.results.length);

        List<String> files = LocalBackupJobTest.recordFiles();
        // containsAll allows extra files; the listed names cover the MMS folder, the dictionary,
        // manager.loc, the ringtone copy and the wallpaper.
        assertTrue(files.toString(), files.containsAll(Arrays.asList("MMS_Backup", "UserDictionary.encrypt",
                "manager.loc", "bell.ogg.ring", "wallpaper.pg")));
        // The MMS output is a directory with one entry per message. With one seeded message it
        // holds exactly one, whose name starts with the seeded value 1400000000.
        for (File file : LocalBackupJobTest.recordDir().listFiles()) {
            if (file.getName().endsWith("MMS_Backup")) {
                assertEquals(1, file.list().length);
                assertTrue(file.list()[0].startsWith("S_1400000000(1)"));
            }
        }
    }

    @Test
    public void imagesAreCopiedWithTheirRows() throws Exception {
        // The photo must exist on disk so the backup can copy it under the record's image folder;
        // its content is never checked.
        File photo = new File(JobTestSupport.app().getCacheDir(), "beach.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write("jpeg".getBytes());
        out.close();
        Rows.add("media/external/images/media", "bucket_display_name", "Camera", "_data", photo.getPath(),
                "_id", 1L, "_display_name", "beach.jpg", "_size", 4L);
        Robolectric.setupContentProvider(Rows.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The image kind is collected for the cloud backup's item list; the backup itself runs
        // through the progress screen as for the other kinds.
        NewBackup backup = BackupRecordManager.getInstance().startCollect(JobTestSupport.app(), new BackupType(124));
        // Only the items of the image group are ticked, so exactly one result is expected from the
        // run below.
        for (Object item : backup.getGroupItems("group_user_image")) {
            ((BackupItem) item).setSelected(true);
        }
        // The service is bound before the progress screen is built, so the screen has a running
        // backup service to talk to.
        JobTestSupport.bindService(BackupService.class);
        Robolectric.buildActivity(BackupProcessActivity.class,
                new Intent(JobTestSupport.app(), BackupProcessActivity.class)).setup();
        assertEquals(1, LocalBackupJobTest.waitForReport().results.length);

        File dir = LocalBackupJobTest.recordDir();
        assertTrue(new File(new File(dir, "image"), photo.getPath()).exists()); // under its folder's path
        // The index database sits inside the record folder. The image's row is found by its
        // mimetype value; these assertions show date1 holds the display name and date5 the parent
        // folder.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(dir, BackupDatabase.getDbName()).getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor c = db.rawQuery("SELECT date1, date5 FROM data WHERE mimetype=15", null);
        assertTrue(c.moveToFirst());
        assertEquals("beach.jpg", c.getString(0));
        assertEquals(photo.getParent(), c.getString(1));
        c.close();
        db.close();
    }
}
