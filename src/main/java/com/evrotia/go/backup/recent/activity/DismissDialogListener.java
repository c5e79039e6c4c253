/*
 * Dialog button handler that closes the dialog for any button and does nothing with the activity.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final SummaryViewManagerActivity activity;

    DismissDialogListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
