/*
 * Toggles the tapped child of the restore list in the adapter and redraws that child view in
 * place. It then rebinds the parent group row, if visible, so the group reflects the change. The
 * click is reported as handled by returning true.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.Objects;

@SuppressWarnings("WeakerAccess")
final class GroupChildClickListener implements ExpandableListView.OnChildClickListener {
    final BatchRestoreActivity activity;

    GroupChildClickListener(BatchRestoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                      int childPosition, long id) {
        activity.restoreListAdapter.toggleChild(groupPosition, childPosition);
        // The holder is built fresh and bound to the tapped view, so bindChildView can update it
        // without a full notifyDataSetChanged.
        SummaryEntryViewHolder h = new SummaryEntryViewHolder(Objects.requireNonNull(activity.restoreListAdapter));
        h.bindViews(v);
        activity.restoreListAdapter.bindChildView(v, h, groupPosition, childPosition);

        long packedPositionForGroup =
                ExpandableListView.getPackedPositionForGroup(groupPosition);
        // The group's packed position is converted to a flat row index; subtracting the first
        // visible index gives the on-screen child, e.g. flat 7 with first 5 is child 2.
        int flatPos = activity.listView.getFlatListPosition(packedPositionForGroup);
        int first = activity.listView.getFirstVisiblePosition();
        int last = activity.listView.getLastVisiblePosition();
        // Refresh the group row only while it is on screen
        if (flatPos >= first && flatPos <= last) {
            ExpandableListAdapter adapter = parent.getExpandableListAdapter();
            View group = activity.listView.getChildAt(flatPos - first);
            ((SelectableRecordAdapter) adapter).bindGroupView(group, groupPosition);
        }

        return true;
    }
}
