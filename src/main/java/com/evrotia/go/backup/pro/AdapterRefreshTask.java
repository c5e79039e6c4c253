package com.evrotia.go.backup.pro;

import android.os.Message;

import com.evrotia.go.backup.pro.ui.CloudRestoreListAdapter;

final class AdapterRefreshTask implements Runnable {
  final CloudBackupManagerActivity activity;

  AdapterRefreshTask(CloudBackupManagerActivity activity) {
    this.activity = activity;
  }

  /**
   * Loads counts before attaching the listener, then posts 4105 for the UI thread; the adapter
   * must be a CloudRestoreListAdapter.
   */
  @Override
  public final void run() {
    ((CloudRestoreListAdapter) activity.listAdapter).loadCounts();
    activity.listAdapter.setSelectionListener(activity);
    Message.obtain(activity.handler, 4105)
        .sendToTarget();
  }
}
