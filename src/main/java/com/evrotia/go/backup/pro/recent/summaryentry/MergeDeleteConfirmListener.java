/*
 * Positive button of the delete dialog: sends message 1 to the activity's handler, then dismisses;
 * what message 1 triggers is up to that handler.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class MergeDeleteConfirmListener implements DialogInterface.OnClickListener {

    final SingleMergeActivity activity;

    MergeDeleteConfirmListener(SingleMergeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.handler.sendEmptyMessage(1);
        dialog.dismiss();
    }
}
