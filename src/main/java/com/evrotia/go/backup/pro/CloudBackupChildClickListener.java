/*
 * Handles taps on child rows of the record list. A child that is a ChildRecord goes to the
 * activity's onChildSelected. Any other child has its selection toggled and its row rebound. When
 * that child's group header is on screen, the header is rebound too, so it reflects the change.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.image.ChildRecord;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class CloudBackupChildClickListener implements ExpandableListView.OnChildClickListener {
  final CloudBackupManagerActivity activity;

  CloudBackupChildClickListener(CloudBackupManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onChildClick(ExpandableListView listView, View view, int groupPosition,
      int childPosition, long id) {
    BackupItem child = activity.listAdapter.getChildItem(groupPosition, childPosition);
    if (child instanceof ChildRecord) {
      activity.onChildSelected(child, listView, view, groupPosition, childPosition);
    } else {
      activity.listAdapter.toggleItem(groupPosition, childPosition);
      activity.listAdapter.bindChildView(view, groupPosition, childPosition);
      // Refresh the group view if it is currently visible
      long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
      // getChildAt counts only the rows now on screen, so the group's flat position is offset by
      // the first visible one: a group at flat 7 with first visible 5 is child 2.
      int flatListPosition = activity.expandListView.getFlatListPosition(packedPosition);
      int firstVisiblePosition = activity.expandListView.getFirstVisiblePosition();
      int lastVisiblePosition = activity.expandListView.getLastVisiblePosition();
      if (flatListPosition >= firstVisiblePosition
          && flatListPosition <= lastVisiblePosition) {
        RecordExpandableAdapter adapter =
            (RecordExpandableAdapter) listView.getExpandableListAdapter();
        View groupView =
            activity.expandListView.getChildAt(flatListPosition - firstVisiblePosition);
        adapter.bindGroupView(groupView, groupPosition);
      }
    }
    // Returning true marks the click as handled in both branches.
    return true;
  }
}
