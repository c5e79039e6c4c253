/*
 * A dialog button handler that cancels the merge in MergeProcessActivity and then dismisses the
 * dialog, in that order.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class MergeCancelDialogListener implements DialogInterface.OnClickListener {
    final MergeProcessActivity activity;

    MergeCancelDialogListener(MergeProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.cancelMerge();
        dialog.dismiss();
    }
}
