/*
 * Handles a tap on a child row of the batch backup list: toggles that child in the activity's
 * adapter, rebinds the tapped row through a new SummaryEntryViewHolder, and rebinds the parent
 * group row too when it is on screen, so its summary matches the child states.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.ExpandableListView;

import java.util.Objects;

final class BackupChildClickListener implements ExpandableListView.OnChildClickListener {
    final BatchBackupActivity activity;

    BackupChildClickListener(BatchBackupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        activity.adapter.toggleChild(groupPosition, childPosition);
        SummaryEntryViewHolder holder = new SummaryEntryViewHolder(Objects.requireNonNull((RecentSummaryAdapter) activity.adapter));
        holder.bindViews(v);
        activity.adapter.bindChildView(v, holder, groupPosition, childPosition);
        // Converts the group to its flat list index; with first visible 10 and the group at 12,
        // the group view is child 2 of the list, and a group scrolled out of view is skipped.
        long flatPackedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
        int flatPosition = activity.listView.getFlatListPosition(flatPackedPosition);
        int firstVisiblePosition = activity.listView.getFirstVisiblePosition();
        int lastVisiblePosition = activity.listView.getLastVisiblePosition();
        if (flatPosition >= firstVisiblePosition && flatPosition <= lastVisiblePosition) {

            SelectableRecordAdapter listAdapter = (SelectableRecordAdapter) parent.getExpandableListAdapter();
            int appViewIndex = flatPosition - firstVisiblePosition;
            View view = activity.listView.getChildAt(appViewIndex);
            listAdapter.bindGroupView(view, groupPosition);
        }
        return true;
    }
}
