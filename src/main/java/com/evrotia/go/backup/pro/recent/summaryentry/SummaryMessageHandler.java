/*
 * Dispatches on the message code. 4097 binds a loaded summary map, 4103 refreshes the expandable
 * adapter and 4098 shows loading. 4104 dismisses the progress dialog, 4100 toasts the string id in
 * arg1 and 4099 dismisses the dialog carried in obj.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseExpandableListAdapter;

import java.util.HashMap;

final class SummaryMessageHandler extends Handler {

  final SummaryViewActivity activity;

  SummaryMessageHandler(SummaryViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    int what = msg.what;
    switch (what) {
    case 4097:
      // obj must hold a HashMap, or the cast throws.
      SummaryViewActivity.bindSummaryData(activity, (HashMap) msg.obj);
      return;

    case 4103:
      // No refresh while the adapter is missing.
      if (activity.expandAdapter != null) {
        ((BaseExpandableListAdapter) activity.expandAdapter).notifyDataSetChanged();
      }
      return;

    case 4098:
      activity.showLoading();
      return;

    case 4104:
      activity.dismissDialog(activity.progressDialog);
      return;

    case 4100:
      SummaryViewActivity.showToast(activity, activity.getString(msg.arg1));
      return;
    case 4099:
      activity.dismissDialog((Dialog) msg.obj);
      return;
    // Any other code is dropped.
    default:
      return;
    }
  }
}
