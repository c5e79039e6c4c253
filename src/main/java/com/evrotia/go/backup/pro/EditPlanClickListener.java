/*
 * Dialog button handler that opens EditPlanActivity for the plan captured at construction, passing
 * it under the "intent.extra.plan_raw_data" extra; the dialog itself is not dismissed here.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;
import android.content.Intent;

import com.evrotia.go.backup.pro.schedules.BackupPlan;

/**
 * 编辑点击响应
 */
final class EditPlanClickListener implements DialogInterface.OnClickListener {
    final ScheduledPlanListActivity activity;
    final BackupPlan plan;

    EditPlanClickListener(ScheduledPlanListActivity activity, BackupPlan plan) {
        this.activity = activity;
        this.plan = plan;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent invokeIntent = new Intent(activity, EditPlanActivity.class);
        // Same key that PlanItemClickListener uses, so both routes hand the editor a plan the same
        // way.
        invokeIntent.putExtra("intent.extra.plan_raw_data", plan);
        activity.startActivity(invokeIntent);
    }
}
