/*
 * Discards unconfirmed filter edits when the dialog is cancelled, so appFilter stays as it was and
 * the next edit starts over.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BatchRestoreActivity activity;

    DialogCancelListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        activity.pendingFilter = null;
    }
}
