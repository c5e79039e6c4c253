/*
 * Receives payment callbacks (GetjarCallback) for PayUpdateHelpActivity and turns them into
 * handler messages. On success it stores the purchase time and payment method 1, syncs app state
 * on a new thread via GetjarSuccessTask, records the success time in the private "getjar_share"
 * preferences, notifies any registered GetjarListener, and then posts message 10, which
 * PayUpdateHandler answers by finishing the activity. Error codes 1, 3 and 4 become messages 11,
 * 12 and 13, each shown as a toast.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.recent.getjar.GetjarCallback;
import com.evrotia.go.backup.recent.getjar.GetjarListener;

final class GetjarPaymentListener implements GetjarCallback
{

    final PayUpdateHelpActivity activity;

    GetjarPaymentListener(PayUpdateHelpActivity payupdatehelpactivity)
    {
        activity = payupdatehelpactivity;
    }

    @Override
    public final void onPaymentSuccess()
    {
        long l = System.currentTimeMillis();
        StatPrefs.getInstance();
        StatPrefs.setPurchaseTime(activity, l);
        StatPrefs.getInstance();
        StatPrefs.setPaymentMethod(activity, 1);
        (new Thread(new GetjarSuccessTask(this))).start();
        SharedPreferences sharedpreferences = activity.getSharedPreferences("getjar_share", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putLong("getjar_paid_success_time", System.currentTimeMillis());
        // commit writes synchronously, so the success time is stored before the listener is
        // notified and the activity finishes.
        editor.commit();
        GetjarListener getjarlistener = GetjarHelper.getListener(activity.getApplicationContext());
        if (getjarlistener != null)
        {
            getjarlistener.onSuccess();
        }
        activity.handler.sendEmptyMessage(10);
    }

    @Override
    public final void onPaymentError(int i)
    {
        switch (i)
        {
        case 1:
            activity.handler.sendEmptyMessage(11);
            break;

        case 3:
            activity.handler.sendEmptyMessage(12);
            break;

        case 4:
            activity.handler.sendEmptyMessage(13);
            break;

        // Any other error code posts nothing, so no message reaches the user.
        default:
            break;
        }
    }
}
