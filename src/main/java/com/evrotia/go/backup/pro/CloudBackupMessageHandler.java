/*
 * Runs the activity's UI steps for messages posted by the background tasks and callbacks. It picks
 * the step by the message's what code and ignores any code it does not know.
 */
package com.evrotia.go.backup.pro;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import com.evrotia.go.backup.pro.data.RestorableRecord;

final class CloudBackupMessageHandler extends Handler {
  final CloudBackupManagerActivity activity;

  CloudBackupMessageHandler(CloudBackupManagerActivity activity) {
    // The no-argument Handler constructor binds to the looper of the thread that builds it.
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg) {
    switch (msg.what) {
      case 4098:
        if (msg.obj != null) {
          // An arg2 above zero becomes the boolean flag; a null obj shows nothing.
          activity.showProgress(msg.obj.toString(), msg.arg2 > 0);
        }
        break;
      case 4099:
        activity.dismissDialog((Dialog) msg.obj);
        break;
      case 4100:
        // obj must be non-null here, as toString is called on it.
        activity.showToast(msg.obj.toString());
        break;
      case 4101:
        activity.downloadBackupDb();
        break;
      case 4103:
        activity.loadBackupDb(activity.localBackupDb);
        break;
      case 4104:
        // Skips the redraw when the adapter is missing.
        if (activity.listAdapter != null) {
          activity.listAdapter.notifyDataSetChanged();
        }
        break;
      case 4105:
        activity.showRecordList();
        break;
      case 4107:
        activity.loadRecord((RestorableRecord) msg.obj);
        break;
      case 4106:
        activity.showNoBackupView();
        break;
      // 4102 and 4105 both show the record list.
      case 4102:
        activity.showRecordList();
        break;
      default:
        break;
    }
  }
}
