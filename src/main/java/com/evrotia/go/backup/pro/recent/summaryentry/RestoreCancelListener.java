/*
 * Negative button of the restore confirm dialog: it only dismisses, leaving the adapter's
 * pendingItem set and nothing selected or started.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class RestoreCancelListener implements DialogInterface.OnClickListener {

    final RecentRestoreAdapter adapter;

    RestoreCancelListener(RecentRestoreAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
