/*
 * Turns storage media broadcasts into handler messages for the settings activity: a mount sets the
 * SD-card flag and sends 4100, while unmount and eject send 4101.
 */
package com.evrotia.go.backup.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class MediaStateReceiver extends BroadcastReceiver {
	final BackupSettingActivity activity;

	MediaStateReceiver(BackupSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Eject is debounced: any queued 4101 is removed and a new one is sent 800 ms later, so
		// several ejects in quick succession yield one message.
		if (Intent.ACTION_MEDIA_EJECT.equals(action)) {
			if (activity.handler != null) {
				if (activity.handler.hasMessages(4101)) {
					activity.handler.removeMessages(4101);
				}

				Message message = Message.obtain(activity.handler, 4101);
				activity.handler.sendMessageDelayed(message, 800);
			}
		} else if (Intent.ACTION_MEDIA_REMOVED.equals(action)) {
			// removal is ignored
		} else if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
			activity.settings.setSdCardMounted(context, true);
			Message.obtain(activity.handler, 4100)
					.sendToTarget();
		} else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action)) {
			Message.obtain(activity.handler, 4101)
					.sendToTarget();
		}
	}
}
