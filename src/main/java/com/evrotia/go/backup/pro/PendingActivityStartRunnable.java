/*
 * Launches the intent held in pendingIntent, if any, and resets the field to null, so this
 * runnable never starts the same intent twice.
 */
package com.evrotia.go.backup.pro;

final class PendingActivityStartRunnable implements Runnable {
    
    final MainActivity activity;

    PendingActivityStartRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        if (activity.pendingIntent != null)
        {
            activity.startActivity(activity.pendingIntent);
            activity.pendingIntent = null;
        }
    }
}
