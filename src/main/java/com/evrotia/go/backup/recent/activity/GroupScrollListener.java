/*
 * Callback that rebinds one group or child row in place when its data changes, instead of
 * notifying the whole adapter. Each method turns the group or child index into a packed position,
 * then into a flat list position, and rebinds only when that row is on screen; rows off screen get
 * bound through the adapter when they scroll into view.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.recent.summaryentry.GroupAdapter;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntryHolder;
import com.evrotia.go.backup.pro.ui.ExpandCallback;

final class GroupScrollListener implements ExpandCallback {
    final SummaryViewManagerActivity activity;
    final GroupAdapter adapter;

    GroupScrollListener(SummaryViewManagerActivity activity, GroupAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onGroupChanged(BaseExpandableListAdapter baseExpandableList, int groupPosition) {
        if (this.activity.expandableList != null) {
            // Example: if the list shows flat positions 10 to 17 and the group sits at flat
            // position 12, the row is getChildAt(2), because getChildAt counts only visible
            // children from the first one.
            long tempPos = ExpandableListView.getPackedPositionForGroup(groupPosition);
            int flatPosition = this.activity.expandableList.getFlatListPosition(tempPos);
            int first = this.activity.expandableList.getFirstVisiblePosition();
            int last = this.activity.expandableList.getLastVisiblePosition();
            // Rows outside the visible range have no child view, so they are skipped.
            if (flatPosition >= first && flatPosition <= last) {
                this.adapter.bindGroupView(this.activity.expandableList.getChildAt(flatPosition - first), groupPosition);
            }
        }
    }

    @Override
    public final void onChildChanged(BaseExpandableListAdapter baseExpandableList, int groupPosition, int childPosition) {
        if (this.activity.expandableList != null) {
            // Going through the packed child position lets getFlatListPosition count the group
            // headers and expanded children above, giving the row's index in the flat list.
            int itemPos = this.activity.expandableList.getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
            int firstVisiblePos = this.activity.expandableList.getFirstVisiblePosition();
            int lastVisiblePos = this.activity.expandableList.getLastVisiblePosition();
            if (itemPos >= firstVisiblePos && itemPos <= lastVisiblePos) {
                View view = this.activity.expandableList.getChildAt(itemPos - firstVisiblePos);
                // The row's tag is expected to be the SummaryEntryHolder that the adapter set on
                // it; a missing view is skipped.
                if (view != null) {
                    this.adapter.bindChildView((SummaryEntryHolder)view.getTag(), groupPosition, childPosition);
                }
            }
        }
    }
}
