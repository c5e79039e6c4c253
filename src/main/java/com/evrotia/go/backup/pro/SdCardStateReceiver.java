/*
 * Turns storage broadcasts into handler messages for BackupSettingActivity: a mount saves the
 * mounted flag and sends 4100, an unmount sends 4101 at once, and an eject sends 4101 after a
 * delay.
 */
package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class SdCardStateReceiver extends BroadcastReceiver {
    final BackupSettingActivity activity;
    
    SdCardStateReceiver(BackupSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // MEDIA_REMOVED matches neither inner branch and sends nothing.
        if (!"android.intent.action.MEDIA_EJECT".equals(action)) {
            if (!"android.intent.action.MEDIA_REMOVED".equals(action)) {
                if ("android.intent.action.MEDIA_MOUNTED".equals(action)) {
                    PreferenceHelper.setSdCardMounted(context, true);
                    Message.obtain(activity.messageHandler, 4100).sendToTarget();
                } else if ("android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
                    Message.obtain(activity.messageHandler, 4101).sendToTarget();
                }
            }
        } else if (activity.messageHandler != null) {
            // Dropping any pending 4101 first collapses repeated ejects: ejects at 0 ms and 300 ms
            // leave a single 4101, due at 1100 ms.
            if (activity.messageHandler.hasMessages(4101)) {
                activity.messageHandler.removeMessages(4101);
            }
            
            Message msg = Message.obtain(activity.messageHandler, 4101);
            activity.messageHandler.sendMessageDelayed(msg, 800L);
        }
    }
}
