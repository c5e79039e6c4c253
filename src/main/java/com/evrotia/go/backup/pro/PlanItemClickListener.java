/*
 * Opens EditPlanActivity for the tapped plan row: the adapter returns its cursor positioned at
 * that row, and a BackupPlan built from it is sent under the plan extra key.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.evrotia.go.backup.pro.schedules.BackupPlan;

/**
 * 查询方案列表 单击响应方案编辑
 */
final class PlanItemClickListener implements AdapterView.OnItemClickListener {
    final ScheduledPlanListActivity activity;

    PlanItemClickListener(ScheduledPlanListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem moves the shared cursor, so the plan is built right away, before anything else
        // repositions it.
        Cursor cursor = (Cursor)activity.planAdapter.getItem(position);
        BackupPlan plan = new BackupPlan(cursor);
        Intent startIntent = new Intent(activity, EditPlanActivity.class);
        startIntent.putExtra("intent.extra.plan_raw_data", plan);
        activity.startActivity(startIntent);
    }

}
