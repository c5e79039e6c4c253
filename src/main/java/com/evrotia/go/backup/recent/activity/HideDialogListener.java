/*
 * Dialog button handler that dismisses the dialog whatever button was clicked, leaving the
 * activity alone.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class HideDialogListener implements DialogInterface.OnClickListener {
    final SummaryViewManagerActivity activity;

    HideDialogListener(SummaryViewManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
