/*
 * Robolectric tests that drive scheduled backups through the app's own editor, list, receivers and
 * services, then check alarms, notifications and the on-disk record index. setUp clears three
 * process-wide singletons by reflection, and tearDown clears the su property that prepareBackupOf
 * sets. The helpers build state: saveDailyPlanInEditor saves a plan the way the editor's save
 * button does, and prepareBackupOf installs a package and makes BackupService bindable. The tests
 * fire each armed alarm by handing its saved intent to the receiver themselves. They then poll
 * with waitFor until background work lands, and read the result through planAlarm or recordIndex.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.model.AutoBackUpService;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.pro.model.BackupService;
import com.evrotia.go.backup.pro.model.BackupType;
import com.evrotia.go.backup.pro.model.PackageEventReceiver;
import com.evrotia.go.backup.pro.schedules.AsyncWorker;
import com.evrotia.go.backup.pro.schedules.BackupPlan;
import com.evrotia.go.backup.pro.schedules.BackupScheduler;
import com.evrotia.go.backup.pro.schedules.BackupPlanQueue;
import com.evrotia.go.backup.pro.schedules.BootReceiver;
import com.evrotia.go.backup.pro.schedules.ScheduledPlanRecevier;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Scheduled backups: the plan list, the editor, the plan alarm and the run it starts, its re-arming after
 * boot, the contacts reminder, and the backup of newly installed apps.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPlanTest {
    /**
     * Replaced in every setUp, so helpers always reach the current test's application and its
     * shadows.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The schedulers and the record list are process-wide singletons; each test has a fresh application.
        for (Field f : new Field[] { BackupScheduler.class.getDeclaredField("instance"),
                BackupPlanQueue.class.getDeclaredField("instance"),
                BackupRecordManager.class.getDeclaredField("sInstance") }) {
            // getDeclaredField ignores access, but writing needs setAccessible; the null target in
            // set writes the static field itself.
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Only prepareBackupOf sets this property; clearing it here keeps its value from reaching
        // later tests in the same JVM.
        System.clearProperty("gobackup.su");
    }

    private EditPlanActivity saveDailyPlanInEditor(Calendar at) {
        // With no content, the editor's backup content and reminder choice stay at whatever the
        // activity starts with.
        return saveDailyPlanInEditor(at, null);
    }

    private EditPlanActivity saveDailyPlanInEditor(Calendar at, BackupType content) {
        // setup() takes the activity through create, start and resume, so its views and spinners
        // exist before the fields are overwritten.
        EditPlanActivity editor = Robolectric.buildActivity(EditPlanActivity.class).setup().get();
        if (content != null) {
            editor.backupContent = content; // as the content chooser sets it
            editor.advanceRemindSpinner.setSelection(3); // 30 minutes ahead
        }
        // The date and time fields are written directly, bypassing the pickers; the month stays
        // zero-based as Calendar returns it.
        editor.year = at.get(Calendar.YEAR);
        editor.month = at.get(Calendar.MONTH);
        editor.day = at.get(Calendar.DAY_OF_MONTH);
        editor.hour = at.get(Calendar.HOUR_OF_DAY);
        editor.minute = at.get(Calendar.MINUTE);
        editor.repeatModeSpinner.setSelection(1); // daily
        editor.findViewById(R.id.save_btn).performClick();
        // Runs work the save click posted to the main thread, so alarms and the finishing state
        // are in place when the caller looks.
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The armed alarm of the plan backup action, or null. */
    private ShadowAlarmManager.ScheduledAlarm planAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Returns the first alarm whose saved intent carries the plan action and skips others,
        // such as the advance notice; null lets a test prove a cancel took effect.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.evrotia.go.backup.intent.action.schduled_backup".equals(intent.getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static Calendar tomorrowAt(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Adding a day before setting the hour rolls month and year as needed. For example, a call
        // at 23:50 on 31 January gives 1 February 06:45:00.000.
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the expected time can equal an alarm's
        // triggerAtTime exactly.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** A user app with an APK on storage; the app list has loaded it; the backup service is bindable. */
    private void prepareBackupOf(String pkg) throws Exception {
        // The ScreensTour comments show this property as the su command; /bin/false always exits
        // with failure.
        System.setProperty("gobackup.su", "/bin/false"); // no root
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        // The file only needs to exist and be readable where sourceDir points; its bytes are
        // placeholder text.
        out.write("not really an apk".getBytes());
        out.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        info.applicationInfo.dataDir = "/data/data/" + pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        BackupService service = Robolectric.setupService(BackupService.class);
        // Registering the service's binder under its component name makes the app's bindService
        // calls receive this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BackupService.class),
                service.onBind(new Intent()));
    }

    /** The first column of a query on the local backup folder's record index, joined; "" before any record. */
    private String recordIndex(String sql) {
        StringBuilder values = new StringBuilder();
        try {
            // Opened read-only, a database that does not exist yet throws SQLiteException instead
            // of being created, and that becomes the empty result below.
            SQLiteDatabase d = SQLiteDatabase.openDatabase(FileUtils.getRootPath(app)
                    + "AllBackup/NewBackup/backup_confg.db", null, SQLiteDatabase.OPEN_READONLY);
            Cursor c = d.rawQuery(sql, null);
            while (c.moveToNext()) {
                // Each value is followed by a space, so a single count of one reads "1 ", and rows
                // "a" and "b" read "a b ".
                values.append(c.getString(0)).append(' ');
            }
            c.close();
            d.close();
        } catch (android.database.sqlite.SQLiteException notYet) {
            // no record written yet
        }
        return values.toString();
    }

    /** Runs main-thread work until the condition holds or 20 s pass. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each of up to 500 rounds advances the fake main clock 40 ms and sleeps 40 ms of real
        // time for background threads, 20 s in all. The final assert fails the test if the
        // condition never held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            Thread.sleep(40);
        }
        assertTrue(condition.call());
    }

    @Test
    public void firedPlanAlarmsNotifyThenBackUpIntoANewRecord() throws Exception {
        prepareBackupOf("org.example.planned");
        new PurchaseRecorder(app).setPurchased(true);
        saveDailyPlanInEditor(tomorrowAt(6, 45), new BackupType(0x20)); // user apps
        BackupRecordManager.getInstance().loadPackagesAsync(app);
        // The plan run can only include the package once the record list has loaded it, so the
        // test waits before firing anything.
        waitFor(() -> BackupRecordManager.getInstance().getInstalledPackages().containsKey("org.example.planned"));

        // Because the reminder is set ahead of the plan time, the earliest scheduled alarm is the
        // notice rather than the backup.
        Intent notice = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm().operation).getSavedIntent(); // the earliest: the advance notice
        assertEquals("com.evrotia.go.backup.intent.action.advance_notice", notice.getAction());
        new ScheduledPlanRecevier().onReceive(app, notice);
        BackupPlan plan = notice.getParcelableExtra("intent.extra.plan_raw_data");
        // The notification is looked up by the plan's id, and its title must be the plan's own
        // description of its backup types.
        assertEquals(BackupPlan.describeBackupTypes(app, plan.backupTypes), shadowOf(shadowOf((NotificationManager)
                app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(plan.planId)).getContentTitle());

        // Firing the backup alarm, looked up by its action, starts the run.
        new ScheduledPlanRecevier().onReceive(app, shadowOf(planAlarm().operation).getSavedIntent());
        // the run ends by handing its record to the record list
        waitFor(() -> BackupRecordManager.getInstance().getRecentRecords() != null
                && !BackupRecordManager.getInstance().getRecentRecords().isEmpty());
        assertEquals("1 ", recordIndex("SELECT count(*) FROM info_table")); // a new record
        // The join pairs each app row with its record, so one app in one record gives exactly one
        // "package type " line.
        assertEquals("org.example.planned 2 ", recordIndex("SELECT a.app_package || ' ' || i.record_type"
                + " FROM app_table a JOIN info_table i ON a.record_id = i._id")); // holding the plan's app
    }

    @Test
    public void newInstallIsBackedUpWhenTheSwitchIsOn() throws Exception {
        new PurchaseRecorder(app).setPurchased(true);
        PreferenceHelper.putBoolean(app, "auto_backup_new_install", true);
        BackupRecordManager.getInstance().loadPackagesAsync(app);
        // The package is installed only after the load starts, matching an app that arrives while
        // the app list already exists.
        prepareBackupOf("org.example.fresh");
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:org.example.fresh"));
        new PackageEventReceiver().onReceive(app, added);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoBackUpService.class.getName(), started.getComponent().getClassName());
        // Builds the exact service the receiver asked for, using its intent, with flags 0 and
        // start id 1.
        Robolectric.buildService(AutoBackUpService.class, started).create().startCommand(0, 1);
        // idleFor moves only the fake clock, so the delay costs no real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31)); // the new-install delay
        assertEquals("flag_send_msg_to_autotobackupservice_startbackup",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
        // A device parcels that broadcast's package list when it is sent; Robolectric hands over the
        // list itself, which the manager empties right after sending. Deliver what was sent again.
        ArrayList<Object> sent = new ArrayList<Object>();
        // The extra holds a list whose first element is the package list; the raw cast is needed
        // because the outer list is declared as holding Object.
        sent.add(new ArrayList<PackageInfo>(Arrays.asList(app.getPackageManager().getPackageInfo("org.example.fresh", 0))));
        app.sendBroadcast(new Intent("flag_send_msg_to_autotobackupservice_startbackup")
                .putParcelableArrayListExtra("flag_auto_back_up_packname", (ArrayList) sent));
        // An exact match, trailing space included, so a second record or app row fails the wait.
        waitFor(() -> recordIndex("SELECT a.app_package FROM app_table a JOIN info_table i ON a.record_id = i._id")
                .equals("org.example.fresh "));
    }

    @Test
    public void planListShowsTheSeededDefaultPlan() {
        ScheduledPlanListActivity list = Robolectric.buildActivity(ScheduledPlanListActivity.class).setup().get();
        ListView plans = (ListView) list.findViewById(R.id.plan_list);
        // With no plan saved, the only row is the plan the app seeds.
        assertEquals(1, plans.getAdapter().getCount());
        android.view.View row = plans.getAdapter().getView(0, null, plans);
        assertEquals(app.getString(R.string.backup_type_content, app.getString(R.string.backup_type_user_data)),
                ((TextView) row.findViewById(R.id.title)).getText().toString());
        // the seeded plan is disabled, so nothing is due
        assertEquals(app.getString(R.string.msg_no_active_action),
                ((TextView) list.findViewById(R.id.next_plan_info)).getText().toString());
    }

    @Test
    public void paidUserSavesPlanThatArmsItsAlarmAndShowsInTheList() {
        new PurchaseRecorder(app).setPurchased(true);
        Calendar at = tomorrowAt(9, 30);
        EditPlanActivity editor = saveDailyPlanInEditor(at);
        // The editor finishes itself only after a save goes through.
        assertTrue(editor.isFinishing());

        ShadowAlarmManager.ScheduledAlarm alarm = planAlarm();
        assertNotNull(alarm);
        // tomorrowAt zeroed seconds and milliseconds, so the alarm must fire at the chosen minute
        // to the millisecond.
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.evrotia.go.backup.intent.action.schduled_backup", fired.getAction());
        BackupPlan plan = fired.getParcelableExtra("intent.extra.plan_raw_data");
        assertEquals(9, plan.hour);
        assertEquals(30, plan.minutes);

        ScheduledPlanListActivity list = Robolectric.buildActivity(ScheduledPlanListActivity.class).setup().get();
        ListView plans = (ListView) list.findViewById(R.id.plan_list);
        assertEquals(1, plans.getAdapter().getCount());
        // Only the ending is checked, so any leading wording or date is accepted.
        assertTrue(((TextView) list.findViewById(R.id.next_plan_info)).getText().toString()
                .endsWith("9:30"));
    }

    @Test
    public void unpaidUserIsSentToThePurchasePageInsteadOfSaving() {
        // With no purchase recorded, the save click opens the purchase page.
        EditPlanActivity editor = saveDailyPlanInEditor(tomorrowAt(8, 0));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity", next.getComponent().getClassName());
        // Nothing was stored by the scheduler.
        assertEquals(0, BackupScheduler.getInstance(app).getAllPlans().size());
    }

    /** The phone's contacts, reduced to the raw contacts' versions. */
    public static class FakeContacts extends android.content.ContentProvider {
        static long version = 1;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection,
                String[] args, String order) {
            android.database.MatrixCursor c = new android.database.MatrixCursor(projection);
            c.addRow(new Object[] { version });
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Test
    public void contactsChangedSinceLastCheckPostsTheReminder() {
        // Registered under the contacts authority, so the app's contacts queries reach this class.
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        FakeContacts.version = 1;
        // The version is 1 while the watcher closes and 2 at the check, so the check sees a
        // different value than before.
        com.evrotia.go.backup.pro.schedules.ContactWatcher.getInstance(app).close(); // as after boot
        FakeContacts.version = 2;
        Intent check = new Intent("com.evrotia.go.backup.ex.ACTION_CONTACT_CHECK");
        new ScheduledPlanRecevier().onReceive(app, check);
        android.app.NotificationManager nm = (android.app.NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id is used for the lookup both times, so the second check's null refers to this
        // reminder only.
        android.app.Notification n = shadowOf(nm).getNotification(-15781887);
        assertNotNull(n);
        assertEquals(app.getString(R.string.notification_contacts_changed_title),
                shadowOf(n).getContentTitle().toString());
        // the change is now known: the next check is quiet
        nm.cancelAll();
        new ScheduledPlanRecevier().onReceive(app, check);
        assertNull(shadowOf(nm).getNotification(-15781887));
    }

    @Test
    public void bootBroadcastRearmsTheEnabledPlans() throws Exception {
        new PurchaseRecorder(app).setPurchased(true);
        saveDailyPlanInEditor(tomorrowAt(7, 15));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the saved plan's alarm lets the test see that the boot broadcast arms it
        // again.
        am.cancel(planAlarm().operation);
        assertNull(planAlarm());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        final CountDownLatch done = new CountDownLatch(1);
        // The latch opens when this runnable runs on AsyncWorker, at most 10 s. The check assumes
        // that work the boot receiver posted earlier has run by then.
        AsyncWorker.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(planAlarm());
        // Re-arming must restore the same trigger time that saving gave.
        assertEquals(tomorrowAt(7, 15).getTimeInMillis(), planAlarm().triggerAtTime);
    }
}
