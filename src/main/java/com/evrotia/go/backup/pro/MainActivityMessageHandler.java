/*
 * Dispatches message codes to the activity. 4101 toasts obj, 4103 refreshes storage info, 4100
 * passes arg1 as upgrade progress, and 4099 dismisses the Dialog in obj. Unknown codes are
 * ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class MainActivityMessageHandler extends Handler {

    final MainActivity activity;

    MainActivityMessageHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 4101:
                // A null obj is skipped, so a 4101 with no text shows nothing.
                if (message.obj != null) {
                    activity.showToast(message.obj.toString());
                }
                break;

            case 4103:
                activity.refreshStorageInfo();
                break;

            case 4100:
                activity.updateUpgradeProgress(message.arg1);
                break;

            // obj must be a Dialog or null; any other type makes the cast throw
            // ClassCastException.
            case 4099:
                activity.dismissDialog((Dialog) message.obj);
                break;

            default:
                break;
        }
    }
}
