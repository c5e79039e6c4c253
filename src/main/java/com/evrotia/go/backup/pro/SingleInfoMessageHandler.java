/*
 * Handles messages for the single-info activity. It acts only on what code 4099, passing that
 * message's dialog to the activity's showDialog; a null obj and every other code are ignored.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

final class SingleInfoMessageHandler extends Handler {
  final CloudBackupSingleInfoActivity activity;

  SingleInfoMessageHandler(CloudBackupSingleInfoActivity activity) {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 4099:
        if (msg.obj != null) {
          activity.showDialog((Dialog) msg.obj);
        }
        break;
      default:
        break;
    }
  }
}
