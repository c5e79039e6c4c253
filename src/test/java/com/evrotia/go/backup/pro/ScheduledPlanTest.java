package com.evrotia.go.backup.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.schedules.AsyncWorker;
import com.evrotia.go.backup.pro.schedules.BackupPlan;
import com.evrotia.go.backup.pro.schedules.BackupScheduler;
import com.evrotia.go.backup.pro.schedules.BootReceiver;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/** Scheduled backups: the plan list, the editor, the plan alarm and its re-arming after boot. */
@RunWith(RobolectricTestRunner.class)
public class ScheduledPlanTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The scheduler is a process-wide singleton; each test has a fresh application.
        Field f = BackupScheduler.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private EditPlanActivity saveDailyPlanInEditor(Calendar at) {
        EditPlanActivity editor = Robolectric.buildActivity(EditPlanActivity.class).setup().get();
        editor.year = at.get(Calendar.YEAR);
        editor.month = at.get(Calendar.MONTH);
        editor.day = at.get(Calendar.DAY_OF_MONTH);
        editor.hour = at.get(Calendar.HOUR_OF_DAY);
        editor.minute = at.get(Calendar.MINUTE);
        editor.repeatModeSpinner.setSelection(1); // daily
        editor.findViewById(R.id.save_btn).performClick();
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The armed alarm of the plan backup action, or null. */
    private ShadowAlarmManager.ScheduledAlarm planAlarm() {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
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
        c.add(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    @Test
    public void planListShowsTheSeededDefaultPlan() {
        ScheduledPlanListActivity list = Robolectric.buildActivity(ScheduledPlanListActivity.class).setup().get();
        ListView plans = (ListView) list.findViewById(R.id.plan_list);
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
        assertTrue(editor.isFinishing());

        ShadowAlarmManager.ScheduledAlarm alarm = planAlarm();
        assertNotNull(alarm);
        assertEquals(at.getTimeInMillis(), alarm.triggerAtTime);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("com.evrotia.go.backup.intent.action.schduled_backup", fired.getAction());
        BackupPlan plan = fired.getParcelableExtra("intent.extra.plan_raw_data");
        assertEquals(9, plan.hour);
        assertEquals(30, plan.minutes);

        ScheduledPlanListActivity list = Robolectric.buildActivity(ScheduledPlanListActivity.class).setup().get();
        ListView plans = (ListView) list.findViewById(R.id.plan_list);
        assertEquals(1, plans.getAdapter().getCount());
        assertTrue(((TextView) list.findViewById(R.id.next_plan_info)).getText().toString()
                .endsWith("9:30"));
    }

    @Test
    public void unpaidUserIsSentToThePurchasePageInsteadOfSaving() {
        EditPlanActivity editor = saveDailyPlanInEditor(tomorrowAt(8, 0));
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals("com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity", next.getComponent().getClassName());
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
        Robolectric.setupContentProvider(FakeContacts.class, "com.android.contacts");
        FakeContacts.version = 1;
        com.evrotia.go.backup.pro.schedules.ContactWatcher.getInstance(app).close(); // as after boot
        FakeContacts.version = 2;
        Intent check = new Intent("com.evrotia.go.backup.ex.ACTION_CONTACT_CHECK");
        new com.evrotia.go.backup.pro.schedules.ScheduledPlanRecevier().onReceive(app, check);
        android.app.NotificationManager nm = (android.app.NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(-15781887);
        assertNotNull(n);
        assertEquals(app.getString(R.string.notification_contacts_changed_title),
                shadowOf(n).getContentTitle().toString());
        // the change is now known: the next check is quiet
        nm.cancelAll();
        new com.evrotia.go.backup.pro.schedules.ScheduledPlanRecevier().onReceive(app, check);
        assertNull(shadowOf(nm).getNotification(-15781887));
    }

    @Test
    public void bootBroadcastRearmsTheEnabledPlans() throws Exception {
        new PurchaseRecorder(app).setPurchased(true);
        saveDailyPlanInEditor(tomorrowAt(7, 15));
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        am.cancel(planAlarm().operation);
        assertNull(planAlarm());

        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        final CountDownLatch done = new CountDownLatch(1);
        AsyncWorker.post(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNotNull(planAlarm());
        assertEquals(tomorrowAt(7, 15).getTimeInMillis(), planAlarm().triggerAtTime);
    }
}
