/*
 * Rebinds a single visible row of the summary list when a group or child changes, rather than
 * refreshing the whole adapter.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.ExpandCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class CloudSummaryGroupListener implements ExpandCallback {

	final CloudSummaryLoadRunnable parent;

	CloudSummaryGroupListener(CloudSummaryLoadRunnable parent) {
		this.parent = parent;
	}

	@Override
	public final void onGroupChanged(BaseExpandableListAdapter adapter, int groupPosition) {
		// The packed position becomes a flat list position, and only rows between the first and
		// last visible positions have a view. getChildAt takes an index relative to the first
		// visible row, so flat position 12 with first visible 9 uses child 3.
		if (parent.activity.listView != null) {
			long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
			int listPosition = parent.activity.listView.getFlatListPosition(packedPosition);
			int first = parent.activity.listView.getFirstVisiblePosition();
			int last = parent.activity.listView.getLastVisiblePosition();
			if (listPosition >= first && listPosition <= last) {
				View childView = parent.activity.listView.getChildAt(listPosition - first);
				((RecordExpandableAdapter) adapter).bindGroupView(childView, groupPosition);
			}
		}
	}

	@Override
	public final void onChildChanged(BaseExpandableListAdapter adapter, int groupPosition, int childPosition) {
		if (parent.activity.listView != null) {
			// Same mapping for a child row; rows scrolled out of view are skipped.
			long packedPosition = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
			int listPosition = parent.activity.listView.getFlatListPosition(packedPosition);
			int first = parent.activity.listView.getFirstVisiblePosition();
			int last = parent.activity.listView.getLastVisiblePosition();
			if (listPosition >= first && listPosition <= last) {
				View childView = parent.activity.listView.getChildAt(listPosition - first);
				((RecordExpandableAdapter) adapter).bindChildView(childView, groupPosition, childPosition);
			}
		}
	}
}
