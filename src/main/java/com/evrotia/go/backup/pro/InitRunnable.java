/*
 * Checks for root and stores the result on the activity. It then posts PostInitRunnable and a 4099
 * message carrying the progress dialog to the UI handler.
 */
package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.model.RootChecker;

final class InitRunnable implements Runnable
{

    final MainActivity activity;
    
    InitRunnable(MainActivity activity)
    {
        this.activity = activity;
    }

    public final void run()
    {
        // Written before PostInitRunnable is posted, because that runnable reads rootEnabled.
        activity.rootEnabled = RootChecker.isRooted();
        activity.uiHandler.post(new PostInitRunnable(this));
        Message.obtain(activity.uiHandler, 4099, activity.progressDialog).sendToTarget();
    }
}
