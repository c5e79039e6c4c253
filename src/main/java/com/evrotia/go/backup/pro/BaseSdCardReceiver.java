/*
 * Forwards storage broadcasts to a BaseActivity: a mount is recorded through PreferenceHelper and
 * reported with onSdCardMounted, and an unmount is reported with onSdCardUnmounted.
 */
package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class BaseSdCardReceiver extends BroadcastReceiver {
    final BaseActivity activity;
    
    BaseSdCardReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("GoBackup", "sd card acion = " + action);
        // MEDIA_EJECT and MEDIA_REMOVED fall through both guards and trigger nothing; any other
        // action is ignored the same way.
        if (!"android.intent.action.MEDIA_EJECT".equals(action)) {
            if (!"android.intent.action.MEDIA_REMOVED".equals(action)) {
                if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
                    PreferenceHelper.getInstance();
                    // The mounted flag is stored before onSdCardMounted runs.
                    PreferenceHelper.setSdCardMounted(context, true);
                    activity.onSdCardMounted();
                } else if ("android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
                    activity.onSdCardUnmounted();
                }
            }
        }
    }
}
