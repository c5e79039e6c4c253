/*
 * Runs on the adapter's worker pool and fills in missing app names in the group_user_app list. It
 * then queues a name sort on the same pool, and that sort reports its completion back to the
 * adapter.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import com.evrotia.go.backup.pro.data.RecordType;
import com.evrotia.go.backup.pro.data.SortType;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.recent.data.AppEntry;
import com.evrotia.go.backup.pro.data.AppInfo;

import java.util.List;

final class AppLabelLoader implements Runnable {

  final GroupAdapter adapter;

  AppLabelLoader(GroupAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    List<SummaryEntry> appList = this.adapter.groups.get("group_user_app");
    if (!FileUtils.isEmpty(appList)) {
      for (SummaryEntry item : appList) {
        if (item.type.equals(RecordType.TYPE_USER_APP)) {
          AppEntry data = (AppEntry) item.data;
          if (data != null) {
            AppInfo appInfo = data.getAppInfo();
            // The label is looked up only when no name is set yet. It is stored on both the
            // AppInfo and the entry, and AppNameComparator reads the entry's label.
            if (appInfo != null && !appInfo.hasAppName()) {
              String label =
                  this.adapter.recordManager.getAppLabelCached(this.adapter.getContext(),
                    appInfo.packageName);
              appInfo.appName = label;
              item.label = appInfo.appName;
            }
          }
        }
      }
      // The sort is queued whenever FileUtils.isEmpty reports the list non-empty, even if no label
      // changed.
      this.adapter.sortAsync(SortType.SORT_BY_APP_NAME, this.adapter);
    }
  }
}
