/*
 * Opens the summary screen when clicked, then stores the new-backup feature flag as true in the
 * activity's settings.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

import com.evrotia.go.backup.pro.recent.summaryentry.SummaryViewActivity;

final class OpenSummaryClickListener implements View.OnClickListener {
    final MainActivity activity;

    OpenSummaryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // 跳转到回顾页面
        Intent intent = new Intent(activity, SummaryViewActivity.class);
        activity.startActivity(intent);
        // The flag is written after startActivity on every click, so repeated clicks only rewrite
        // true.
        activity.settings.putBoolean(activity, "KEY_NEW_BACKUP_NEW_FEATURE",
                true);
    }
}
