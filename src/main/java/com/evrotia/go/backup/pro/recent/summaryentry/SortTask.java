/*
 * Sorts the user-app and system-app lists of the adapter's groups in place on a worker thread. The
 * optional callback gets onPair before the work and onFlagged(true, ...) after it.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.util.List;

final class SortTask implements Runnable {

  final GroupAdapter adapter;

  private SortType sortType;

  private DataCallback callback;

  public SortTask(GroupAdapter adapter, SortType sortType, DataCallback callback) {
    this.adapter = adapter;
    // A null sort type is rejected here, whereas sortGroups would silently ignore it later.
    if (sortType == null) {
      throw new IllegalArgumentException("invalid sort type!");
    }
    this.sortType = sortType;
    this.callback = callback;
  }

  @Override
  public void run() {
    if (callback != null) {
      callback.onPair(null, null);
    }
    // Groups are read when the task runs, so whichever map is current at that moment gets sorted;
    // missing groups are skipped.
    List<SummaryEntry> userout = this.adapter.groups.get("group_user_app");
    if (userout != null) {
      this.adapter.sortGroups(this.sortType, userout);
    }

    List<SummaryEntry> systemout = this.adapter.groups.get("group_system_app");
    if (systemout != null) {
      this.adapter.sortGroups(this.sortType, systemout);
    }
    if (callback != null) {
      callback.onFlagged(true, null, null);
    }
  }
}
