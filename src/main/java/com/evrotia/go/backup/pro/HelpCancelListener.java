package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * Cancelling the clear-data help dialog closes the help screen.
 */
final class HelpCancelListener implements DialogInterface.OnCancelListener {
    final ClearDataHelpActivity activity;

    HelpCancelListener(ClearDataHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
