package com.evrotia.go.backup.pro.schedules;

import android.content.Context;
import android.os.PowerManager;

import com.evrotia.go.backup.pro.model.ForegroundWorkerService;

import java.util.Set;

/**
 * 定时计划管理
 * <p>
 * Keeps the alarms of the saved backup plans armed. The start page calls prepare() then start()
 * on every launch, so alarms lost since the plans were saved (a force stop, an update) come back.
 */
public final class ScheduleManager {
    private static ScheduleManager instance = null;
    private static PowerManager.WakeLock workLock = null;

    private final Context context;
    /** The enabled plans read by prepare(), armed by start(). */
    private Set<BackupPlan> plans = null;

    private ScheduleManager(Context context) {
        this.context = context;
    }

    public static synchronized ScheduleManager getInstance(Context context) {
        if (instance == null) {
            instance = new ScheduleManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the enabled plans afresh from the plan database.
     */
    public synchronized void prepare() {
        BackupScheduler scheduler = BackupScheduler.getInstance(context);
        scheduler.reset();
        plans = scheduler.loadPlans();
    }

    /**
     * Reads and arms the plans again, after a backup changed what the plans are compared with.
     */
    public void reschedule() {
        prepare();
        start();
    }

    /**
     * A backup or restore service has started its work: the CPU is kept awake until it ends.
     */
    public static synchronized void register(ForegroundWorkerService service) {
        if (workLock == null) {
            PowerManager pm = (PowerManager) service.getSystemService(Context.POWER_SERVICE);
            workLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "GOBackup.work");
            workLock.acquire();
        }
    }

    /**
     * The service's work ended.
     */
    public static synchronized void unregister() {
        if (workLock != null) {
            workLock.release();
            workLock = null;
        }
    }

    /**
     * Arms the alarms of the plans prepare() read; any alarm already set for a plan is replaced.
     */
    public synchronized void start() {
        if (plans == null) {
            return;
        }
        BackupScheduler scheduler = BackupScheduler.getInstance(context);
        for (BackupPlan plan : plans) {
            scheduler.cancelPlan(plan);
            scheduler.scheduleAlarm(plan);
        }
    }
}
