/*
 * Cancels the merge in MergeProcessActivity when its dialog is cancelled, for example with the
 * back key rather than a button.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class MergeCancelListener implements DialogInterface.OnCancelListener {
    final MergeProcessActivity activity;

    MergeCancelListener(MergeProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelMerge();
    }
}
