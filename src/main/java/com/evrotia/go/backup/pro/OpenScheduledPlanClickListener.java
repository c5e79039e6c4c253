/*
 * Opens the scheduled plan list screen from MainActivity when clicked; the intent carries no
 * extras, and MainActivity stays open.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

final class OpenScheduledPlanClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenScheduledPlanClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 跳转到计划列表
        Intent intent = new Intent(activity, ScheduledPlanListActivity.class);
        activity.startActivity(intent);
    }
}
