/*
 * Updates a single on-screen group or child row in place instead of redrawing the whole list. Each
 * callback turns the group or child into a packed position, then into a flat list position. It
 * skips rows outside the first-to-last visible range. For visible rows it picks the view at the
 * flat position minus the first visible one; for example, with first 5 and flat 8 it uses
 * getChildAt(3), and that view is rebound through the stored adapter. argAdapter is only checked
 * for null; the binding always goes through the adapter passed to the constructor.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Objects;

final class VisibleItemBinder implements ExpandableAdapterListener {
    final BatchBackupActivity activity;
    final SelectableRecordAdapter adapter;
    VisibleItemBinder(BatchBackupActivity activity, SelectableRecordAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }
    @Override
    public void onGroupUpdated(BaseExpandableListAdapter argAdapter, int groupPosition) {
        if (activity.listView == null || argAdapter == null) {
            return;
        }

        long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
        int flatPosition = activity.listView.getFlatListPosition(packedPosition);
        int first = activity.listView.getFirstVisiblePosition();
        int last = activity.listView.getLastVisiblePosition();
        boolean needRefresh = flatPosition >= first && flatPosition <= last;
        if (!needRefresh) {
            return;
        }

        int visiblePosition = flatPosition - first;
        View convertView = activity.listView.getChildAt(visiblePosition);
        adapter.bindGroupView(convertView, groupPosition);

    }

    @Override
    public void onChildUpdated(BaseExpandableListAdapter argAdapter,
                               int groupPosition, int childPosition) {
        if (activity.listView == null || argAdapter == null) {
            return;
        }

        long packedPosition = ExpandableListView.getPackedPositionForChild(
                groupPosition, childPosition);
        int flatPosition = activity.listView.getFlatListPosition(packedPosition);
        int first = activity.listView.getFirstVisiblePosition();
        int last = activity.listView.getLastVisiblePosition();
        boolean needRefresh = flatPosition >= first && flatPosition <= last;
        if (!needRefresh) {
            return;
        }

        int visiblePosition = flatPosition - first;
        View convertView = activity.listView.getChildAt(visiblePosition);

        // The stored adapter must be a non-null RecentSummaryAdapter. Otherwise the cast or
        // requireNonNull throws. A fresh holder is bound to the existing row view before
        // rebinding.
        SummaryEntryViewHolder holder = new SummaryEntryViewHolder(
                Objects.requireNonNull((RecentSummaryAdapter) adapter));
        holder.bindViews(convertView);
        adapter.bindChildView(convertView, holder,
                groupPosition, childPosition);

    }
}
