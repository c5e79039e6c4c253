/*
 * Resets the stored SMS restore entry through the application context. It then asks the batch
 * restore activity to refresh its SMS data.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

import com.evrotia.go.backup.recent.data.SmsRestoreEntry;

final class ResetClickListener implements View.OnClickListener {
    final BatchRestoreActivity activity;

    ResetClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        SmsRestoreEntry.reset(activity.getApplicationContext());
        BatchRestoreActivity.requestSmsRefresh(activity);
    }
}
