/*
 * Dispatches merge messages to MergeProcessActivity by their what code on the thread whose looper
 * the handler was created with; codes not listed are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class MergeProcessHandler extends Handler {
    final MergeProcessActivity activity;

    MergeProcessHandler(MergeProcessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        int what = msg.what;
        switch (what) {
            case 4097:
                // For this code obj must be a Dialog, or the cast throws.
                activity.showDialog((Dialog) msg.obj);
                break;
            case 4098:
                activity.showResult();
                break;
            case 4099:
                activity.disposeServiceBinder();
                break;
            case 4100:
                // An arg1 above zero means the merge is running, and 0 or less means it is
                // stopped; the buttons and views are refreshed after the flag is set so that they
                // read the new state.
                activity.running = msg.arg1 > 0;
                activity.updateButtons();
                activity.refreshViews();
                break;
            default:
                break;
        }
    }
}
