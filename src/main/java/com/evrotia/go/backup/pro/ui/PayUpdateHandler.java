/*
 * Turns message codes sent to the activity's handler into UI actions. Code 10, sent by
 * GetjarPaymentListener on success, finishes the activity; 11, 12 and 13 show error toasts; 14
 * shows the cancel toast; 4097 opens the dialog chosen by arg1; other codes are ignored.
 */
package com.evrotia.go.backup.pro.ui;

import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.ex.R;

final class PayUpdateHandler extends Handler {

    final PayUpdateHelpActivity activity;

    PayUpdateHandler(PayUpdateHelpActivity payupdatehelpactivity) {
        // The no-argument Handler constructor binds to the Looper of the constructing thread, so
        // every message is handled on that thread.
        super();
        activity = payupdatehelpactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 14:
                activity.showToast(activity.getString(R.string.getjar_cancel_tip));
                break;

            case 4097:
                activity.showDialogForCode(message.arg1);
                return;

            case 10:
                activity.finish();
                return;

            case 11:
                activity.showToast(activity.getString(R.string.getjar_forbiden_tip));
                return;

            case 12:
                activity.showToast(activity.getString(R.string.getjar_unsupport_tip));
                return;

            case 13:
                activity.showToast(activity.getString(R.string.getjar_unknown_tip));
                return;

            default:
                break;
        }
    }
}
