/*
 * Once the merger service is connected, shows the progress dialog, stores the service taken from
 * the binder on the activity, and starts it for the given path.
 */
package com.evrotia.go.backup.pro;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evrotia.go.backup.pro.model.ServiceBinder;

final class MergeServiceConnection implements ServiceConnection {
    final MergeProcessActivity activity;
    final String path;

    MergeServiceConnection(MergeProcessActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public final void onServiceConnected(ComponentName className,
            IBinder service) {
        activity.showProgressDialog();
        // The binder must be a ServiceBinder, or the cast throws.
        activity.service = ((ServiceBinder) service).getService();

        activity.service
                .start(activity, path, null, activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Ignore
    }
}
