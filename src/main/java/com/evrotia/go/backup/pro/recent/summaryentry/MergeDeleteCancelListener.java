package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

/**
 * Negative button of the delete dialog. It only closes the dialog and changes no state in the
 * activity.
 */
final class MergeDeleteCancelListener implements DialogInterface.OnClickListener {

    final SingleMergeActivity activity;

    MergeDeleteCancelListener(SingleMergeActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
