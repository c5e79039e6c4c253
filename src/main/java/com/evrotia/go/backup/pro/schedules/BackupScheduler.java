package com.evrotia.go.backup.pro.schedules;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.appwidget.FileUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 备份计划管理: keeps the plans in PlanDatabase (schedules.db) and arms the AlarmManager
 * broadcasts that ScheduledPlanRecevier handles, the backup itself at the plan's next time and
 * the advance notice reminder ms before it. Both carry the plan under intent.extra.plan_raw_data.
 */
public final class BackupScheduler {

    static final String ACTION_SCHEDULED_BACKUP = "com.evrotia.go.backup.intent.action.schduled_backup";
    static final String ACTION_ADVANCE_NOTICE = "com.evrotia.go.backup.intent.action.advance_notice";
    static final String EXTRA_PLAN = "intent.extra.plan_raw_data";

    private static BackupScheduler instance = null;

    private final Context context;
    private PlanDatabase database;

    private BackupScheduler(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized BackupScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new BackupScheduler(context);
        }
        return instance;
    }

    /**
     * The next time the plan runs. A one-off plan runs at its start time; a repeating plan whose
     * start time lies ahead runs then, otherwise at the first matching day and time after now.
     */
    public static long getNextBackupTime(BackupPlan plan) {
        final long now = System.currentTimeMillis();
        if (plan.repeatType == RepeatType.ONE_OFF || plan.startTime > now) {
            return plan.startTime;
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now);
        c.set(Calendar.HOUR_OF_DAY, plan.hour);
        c.set(Calendar.MINUTE, plan.minutes);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        if (plan.repeatType == RepeatType.DAILY) {
            if (c.getTimeInMillis() <= now) {
                c.add(Calendar.DAY_OF_MONTH, 1);
            }
        } else if (plan.repeatType == RepeatType.WEEKLY) {
            int days = (plan.dayOfWeek - c.get(Calendar.DAY_OF_WEEK) + 7) % 7;
            c.add(Calendar.DAY_OF_MONTH, days);
            if (c.getTimeInMillis() <= now) {
                c.add(Calendar.DAY_OF_MONTH, 7);
            }
        } else {
            setDayOfMonth(c, plan.dayOfMonth);
            if (c.getTimeInMillis() <= now) {
                c.set(Calendar.DAY_OF_MONTH, 1);
                c.add(Calendar.MONTH, 1);
                setDayOfMonth(c, plan.dayOfMonth);
            }
        }
        return c.getTimeInMillis();
    }

    // A month shorter than the plan's day runs on its last day.
    private static void setDayOfMonth(Calendar c, int day) {
        c.set(Calendar.DAY_OF_MONTH, Math.max(1, Math.min(day, c.getActualMaximum(Calendar.DAY_OF_MONTH))));
    }

    /**
     * Only a one-off plan expires, once its time has passed.
     */
    public static boolean isExpired(BackupPlan plan) {
        return plan.repeatType == RepeatType.ONE_OFF && plan.startTime < System.currentTimeMillis();
    }

    public static String formatNextBackupTime(Context context, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return context.getString(R.string.msg_next_backup_time)
                + context.getString(R.string.scheduled_plan_full_date_format,
                        Integer.toString(calendar.get(Calendar.YEAR)),
                        Integer.toString(calendar.get(Calendar.MONTH) + 1),
                        Integer.toString(calendar.get(Calendar.DAY_OF_MONTH)) + " ",
                        Integer.toString(calendar.get(Calendar.HOUR_OF_DAY)),
                        FileUtils.formatTwoDigits(calendar.get(Calendar.MINUTE)));
    }

    public synchronized void open() {
        if (database == null) {
            database = new PlanDatabase(context);
        }
    }

    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Called when a screen that used the scheduler goes away; the database is reopened on the
     * next use.
     */
    public void release() {
        close();
    }

    /**
     * Drops the open database so the plans are read afresh, as after a reboot.
     */
    public void reset() {
        close();
    }

    private synchronized PlanDatabase db() {
        open();
        return database;
    }

    /**
     * All plans, ordered by time of day; the caller must close the cursor.
     */
    public Cursor queryPlansCursor() {
        return db().queryAllPlans();
    }

    public List<BackupPlan> getAllPlans() {
        return readPlans(db().queryAllPlans());
    }

    /**
     * The enabled plans, the ones that need alarms.
     */
    public Set<BackupPlan> loadPlans() {
        return new HashSet<BackupPlan>(readPlans(db().queryEnabledPlans()));
    }

    private static List<BackupPlan> readPlans(Cursor cursor) {
        List<BackupPlan> plans = new ArrayList<BackupPlan>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    plans.add(new BackupPlan(cursor));
                }
            } finally {
                cursor.close();
            }
        }
        return plans;
    }

    private BackupPlan findPlan(int planId) {
        for (BackupPlan plan : getAllPlans()) {
            if (plan.planId == planId) {
                return plan;
            }
        }
        return null;
    }

    /**
     * The enabled plan that runs soonest, or null when none is waiting.
     */
    public BackupPlan getNextPlan() {
        BackupPlan next = null;
        long nextTime = Long.MAX_VALUE;
        for (BackupPlan plan : loadPlans()) {
            if (isExpired(plan)) {
                continue;
            }
            long time = getNextBackupTime(plan);
            if (time < nextTime) {
                nextTime = time;
                next = plan;
            }
        }
        return next;
    }

    /**
     * Stores a new plan or updates a stored one, arms its alarms when it is enabled, and returns
     * its next backup time.
     */
    public long savePlan(BackupPlan plan) {
        if (plan.planId >= 0) {
            cancelPlan(plan);
            db().updatePlan(plan.planId, toValues(plan));
        } else {
            long id = db().insertPlan(plan);
            if (id < 0) {
                return -1L;
            }
            plan.planId = (int) id;
        }
        if (plan.enabled) {
            scheduleAlarm(plan);
        }
        return getNextBackupTime(plan);
    }

    private static ContentValues toValues(BackupPlan plan) {
        ContentValues cv = new ContentValues();
        cv.put("type", plan.backupTypes.getFlags());
        cv.put("hour", plan.hour);
        cv.put("minutes", plan.minutes);
        cv.put("start_time", plan.startTime);
        cv.put("repeat", plan.repeatType.ordinal());
        cv.put("day_of_week", plan.dayOfWeek);
        cv.put("day_of_month", plan.dayOfMonth);
        cv.put("reminder", plan.reminder);
        cv.put("enabled", plan.enabled ? 1 : 0);
        cv.put("run_times", plan.runTimes);
        return cv;
    }

    public void disablePlan(int planId) {
        BackupPlan plan = findPlan(planId);
        if (plan != null) {
            setPlanEnabled(plan, false);
        }
    }

    public void setPlanEnabled(BackupPlan plan, boolean enabled) {
        plan.enabled = enabled;
        ContentValues cv = new ContentValues();
        cv.put("enabled", enabled ? 1 : 0);
        db().updatePlan(plan.planId, cv);
        cancelPlan(plan);
        if (enabled) {
            scheduleAlarm(plan);
        }
    }

    public void removePlan(int planId) {
        BackupPlan plan = findPlan(planId);
        if (plan != null) {
            cancelPlan(plan);
        }
        db().deletePlan(planId);
    }

    /**
     * Takes the run that has just ended off the schedule: the plan's run count goes up and an
     * enabled repeating plan is armed for its next time.
     */
    public void removePlan(BackupPlan plan) {
        cancelPlan(plan);
        plan.runTimes++;
        ContentValues cv = new ContentValues();
        cv.put("run_times", plan.runTimes);
        db().updatePlan(plan.planId, cv);
        BackupPlan stored = findPlan(plan.planId);
        if (stored != null && stored.enabled) {
            scheduleAlarm(stored);
        }
    }

    /**
     * True when another enabled plan already runs at the same time.
     */
    public boolean hasConflict(BackupPlan plan) {
        long time = getNextBackupTime(plan);
        for (BackupPlan other : loadPlans()) {
            if (other.planId != plan.planId && !isExpired(other) && getNextBackupTime(other) == time) {
                return true;
            }
        }
        return false;
    }

    /**
     * A one-off plan set for the current minute, too close to arm an alarm for.
     */
    public boolean isImmediateBackup(BackupPlan plan) {
        long now = System.currentTimeMillis();
        return plan.repeatType == RepeatType.ONE_OFF && plan.startTime <= now + 60000L
                && plan.startTime > now - 60000L;
    }

    private PendingIntent planIntent(BackupPlan plan, String action) {
        Intent intent = new Intent(action);
        intent.setClass(context, ScheduledPlanRecevier.class);
        intent.putExtra(EXTRA_PLAN, plan);
        return PendingIntent.getBroadcast(context, plan.planId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void cancelPlan(BackupPlan plan) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(planIntent(plan, ACTION_SCHEDULED_BACKUP));
        am.cancel(planIntent(plan, ACTION_ADVANCE_NOTICE));
    }

    /**
     * Arms the backup at the plan's next time and, with a reminder set, the advance notice that
     * many ms before it. Disabled and expired plans get no alarm.
     */
    public void scheduleAlarm(BackupPlan plan) {
        if (!plan.enabled || isExpired(plan)) {
            return;
        }
        long time = getNextBackupTime(plan);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, time, planIntent(plan, ACTION_SCHEDULED_BACKUP));
        if (plan.reminder > 0 && time - plan.reminder > System.currentTimeMillis()) {
            am.set(AlarmManager.RTC_WAKEUP, time - plan.reminder, planIntent(plan, ACTION_ADVANCE_NOTICE));
        }
    }
}
