/*
 * Dialog button handler that confirms record deletion by queuing a message on the activity's
 * handler, so the deletion task is started from the handler's thread rather than from the click
 * callback.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final SummaryViewManagerActivity activity;

    ConfirmDialogListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Posts 593931, which SummaryManagerMessageHandler maps to startDeleteRecordsTask, before
        // dismissing.
        this.activity.handler.sendEmptyMessage(593931);
        dialog.dismiss();
    }
}
