/*
 * Dialog button handler that only dismisses the dialog, whichever button was pressed, without
 * reading the activity.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener {
    final SummaryViewManagerActivity activity;

    CloseDialogListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
