package com.evrotia.go.backup.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.schedules.BackupPlan;

/**
 * Alert shown over other apps when a scheduled plan could not run (BackupPlanRunner starts it
 * with extra_message_type 8194 for a plan with no valid content). OK opens the plan in the
 * editor, or the plan list when no plan came with the intent; cancelling just closes.
 */
public class ScheduleBackupAlertActivity extends Activity {

    static final int MESSAGE_PLAN_NOT_RUN = 8194;

    private static boolean shown = false;

    /**
     * An alert is worth starting only while the screen is on, where the user can see it.
     */
    public static boolean isAlertNeeded(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * True while an alert is on screen, so a second one is not stacked on it.
     */
    public static boolean isAlertShown(Context context) {
        return shown;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = true;
        Intent intent = getIntent();
        BackupPlan plan = intent.getParcelableExtra("intent.extra.plan_raw_data");
        int messageType = intent.getIntExtra("extra_message_type", MESSAGE_PLAN_NOT_RUN);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.attention);
        if (messageType == MESSAGE_PLAN_NOT_RUN) {
            builder.setMessage(plan != null
                    ? getString(R.string.msg_scheduled_plan_not_run) + "\n"
                            + BackupPlan.describeBackupTypes(this, plan.backupTypes)
                    : getString(R.string.msg_scheduled_plan_not_run));
        }
        if (plan != null) {
            builder.setPositiveButton(R.string.ok, new SchedulePlanConfirmListener(this, plan));
        } else {
            builder.setPositiveButton(R.string.ok, new ScheduleAlertOkListener(this));
        }
        builder.setOnCancelListener(new ScheduleAlertCancelListener(this));
        builder.show();
    }

    @Override
    protected void onDestroy() {
        shown = false;
        super.onDestroy();
    }

    /**
     * Opens the plan list and closes the alert.
     */
    static void openScheduledPlans(ScheduleBackupAlertActivity activity) {
        Intent intent = new Intent(activity, ScheduledPlanListActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens the plan in the editor.
     */
    static void editPlan(ScheduleBackupAlertActivity activity, BackupPlan plan) {
        Intent intent = new Intent(activity, EditPlanActivity.class);
        intent.putExtra("intent.extra.plan_raw_data", plan);
        activity.startActivity(intent);
    }
}
