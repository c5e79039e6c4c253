/*
 * Positive button of the restore confirm dialog: dismisses it, then marks the adapter's
 * pendingItem selected and passes it to restore.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {

    final RecentRestoreAdapter adapter;

    RestoreConfirmListener(RecentRestoreAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A null pendingItem means the confirm does nothing beyond closing.
        if (this.adapter.pendingItem != null) {
            this.adapter.pendingItem.setSelected(true);
            this.adapter.restore(this.adapter.pendingItem);
        }

    }
}
