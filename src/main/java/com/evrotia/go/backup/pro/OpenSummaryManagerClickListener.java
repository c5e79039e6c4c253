/*
 * Opens the summary manager screen when clicked and records the restore-backup feature flag as
 * true through the activity's settings.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

import com.evrotia.go.backup.recent.activity.SummaryViewManagerActivity;

final class OpenSummaryManagerClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenSummaryManagerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 跳转到回顾管理页面
        Intent intent = new Intent(activity, SummaryViewManagerActivity.class);
        activity.startActivity(intent);
        // Here the application context is passed, while the summary listener passes the activity
        // itself.
        activity.settings.putBoolean(activity.getApplicationContext(),
                "restore_backup_new_feature", true);
    }
}
