/*
 * Finishes the ClearDataActivity it holds whenever the dialog it is set on is cancelled; a plain
 * dismiss of that dialog does not reach this listener.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog leaves the cache screen.
 */
final class ConfirmDeleteListener implements DialogInterface.OnCancelListener {
    final ClearDataActivity activity;

    ConfirmDeleteListener(ClearDataActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
