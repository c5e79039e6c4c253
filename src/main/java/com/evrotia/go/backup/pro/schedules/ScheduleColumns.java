/*
 * Projection for plans queries; its order fixes the indexes BackupPlan's Cursor constructor reads.
 */
package com.evrotia.go.backup.pro.schedules;

import android.provider.BaseColumns;

public final class ScheduleColumns implements BaseColumns {
    public static final String[] columns = { _ID, "type", "hour", "minutes", "start_time", "repeat", "day_of_week",
            "day_of_month", "reminder", "enabled", "run_times" };
}
