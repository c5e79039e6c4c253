/*
 * Performs list updates when messages reach this handler. Code 4097 rebuilds the list, 4098 sets a
 * group's selection from arg1 and arg2, 4099 dismisses the dialog in obj, 4100 shows string
 * resource arg1 as a toast, and 4102 redraws the list.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class RestoreHandler extends Handler {
    final BatchRestoreActivity activity;

    RestoreHandler(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 4097:
                activity.setupList();
                break;
            case 4098:
                // arg1 is the group position; any arg2 above zero selects it, while zero or below
                // clears it.
                activity.restoreListAdapter.setGroupSelected(msg.arg1, msg.arg2 > 0);
                break;
            case 4099:
                activity.dismissDialog((Dialog) msg.obj);
                break;
            case 4100:
                BatchRestoreActivity.showToast(activity, activity.getString(msg.arg1));
                break;
            case 4102:
                // Skipped while the adapter is missing or empty, so an early refresh message does
                // nothing.
                if (activity.restoreListAdapter != null && !activity.restoreListAdapter.isEmpty()) {
                    activity.restoreListAdapter.notifyDataSetChanged();
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
