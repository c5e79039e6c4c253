package com.evrotia.go.backup.pro;

import android.os.Handler;
import android.os.Message;

/**
 * Handler of BatchDeleteRecordsActivity: message 1 (records deleted) closes the wait dialog and
 * refreshes the list and buttons.
 */
final class ItemSelectListener extends Handler {
    final BatchDeleteRecordsActivity activity;

    ItemSelectListener(BatchDeleteRecordsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            activity.dismissDialog(activity.progressDialog);
            BatchDeleteRecordsActivity.refreshAfterDelete(activity);
        }
    }
}
