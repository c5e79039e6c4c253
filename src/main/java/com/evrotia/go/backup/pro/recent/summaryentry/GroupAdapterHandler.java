/*
 * Runs adapter updates posted as messages: 4097 redraws the list, 4100 passes arg1 and arg2 to the
 * expand callback's onChildChanged, 4101 passes arg1 to onGroupChanged, and other codes are
 * ignored.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Handler;
import android.os.Message;

final class GroupAdapterHandler extends Handler {

  final GroupAdapter adapter;

  GroupAdapterHandler(GroupAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
    case 4097:
      this.adapter.notifyDataSetChanged();
      break;
    case 4100:
      // Without an expand callback the message is dropped.
      if (this.adapter.expandCallback != null) {
        this.adapter.expandCallback.onChildChanged(this.adapter, msg.arg1, msg.arg2);
      }
      break;
    case 4101:
      if (this.adapter.expandCallback != null) {
        this.adapter.expandCallback.onGroupChanged(this.adapter, msg.arg1);
      }
      break;
    default:
      break;
    }
  }
}
