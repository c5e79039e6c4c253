/*
 * Refreshes single rows of the batch restore activity's expandable list in place when the adapter
 * reports that a group or child changed. Each callback turns the group or child into a flat list
 * index, checks that it lies within the visible range, and rebinds only the matching on-screen
 * view through the adapter. Nothing happens while the activity has no list view.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.RestoreListAdapter;

import java.util.Objects;

final class RestoreExpandCallback implements ExpandableAdapterListener {
    final BatchRestoreActivity activity;
    final SelectableRecordAdapter adapter;

    RestoreExpandCallback(BatchRestoreActivity activity, SelectableRecordAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onGroupUpdated(BaseExpandableListAdapter baseExpandableListAdapter, int position) {
        if (activity.listView != null) {
            long flatPackedPosition = ExpandableListView.getPackedPositionForGroup(position);
            int flatPosition = activity.listView.getFlatListPosition(flatPackedPosition);
            int firstVisiblePosition = activity.listView.getFirstVisiblePosition();
            int lastVisiblePosition = activity.listView.getLastVisiblePosition();
            if (flatPosition >= firstVisiblePosition && flatPosition <= lastVisiblePosition) {
                // getChildAt counts from the first visible row, so flat 14 with first visible 10
                // rebinds child 4.
                View view = activity.listView.getChildAt(flatPosition - firstVisiblePosition);
                adapter.bindGroupView(view, position);
            }
        }
    }

    @Override
    public final void onChildUpdated(BaseExpandableListAdapter baseExpandableListAdapter, int groupPosition, int childPosition) {
        if (activity.listView != null) {
            // A child's flat index depends on which groups above it are expanded, so it is looked
            // up on each call.
            long flatPackedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
            int flatPosition = activity.listView.getFlatListPosition(flatPackedPosition);
            int firstVisiblePosition = activity.listView.getFirstVisiblePosition();
            int lastVisiblePosition = activity.listView.getLastVisiblePosition();
            if (flatPosition >= firstVisiblePosition && flatPosition <= lastVisiblePosition) {
                View view = activity.listView.getChildAt(flatPosition - firstVisiblePosition);
                // The cast requires the adapter to be a RestoreListAdapter; the new holder is
                // bound to the row's views before the child data is written into them.
                SummaryEntryViewHolder holder = new SummaryEntryViewHolder(Objects.requireNonNull((RestoreListAdapter) adapter));
                holder.bindViews(view);
                adapter.bindChildView(view, holder, groupPosition, childPosition);
            }
        }
    }
}
