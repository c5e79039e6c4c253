/*
 * Dialog button handler that starts entry deletion indirectly, through the activity's message
 * handler, and then closes the dialog; the button index is ignored.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class BatchDeleteConfirmListener implements DialogInterface.OnClickListener {
    final SummaryViewManagerActivity activity;

    BatchDeleteConfirmListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Posts 4105 so startDeleteEntriesTask runs on the handler's thread, then dismisses.
        this.activity.handler.sendEmptyMessage(4105);
        dialog.dismiss();
    }
}
