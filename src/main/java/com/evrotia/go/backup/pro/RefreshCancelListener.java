/*
 * Cancels its refresh task when the progress dialog is cancelled, passing false so a running load
 * is not interrupted.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RefreshCancelListener implements android.content.DialogInterface.OnCancelListener {
    final RefreshAppListTask task;

    RefreshCancelListener(RefreshAppListTask task) {
        this.task = task;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel(false);
    }
}
