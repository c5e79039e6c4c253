/*
 * Implements ExpandCallback by rebinding only the one group or child row that changed, instead of
 * refreshing the whole list. Each callback turns the indices into a packed position and maps that
 * to a flat list position. When the flat position falls between the first and last visible
 * positions, the on-screen row is rebound through owner. The adapter argument is not read.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.ExpandCallback;

final class SummaryGroupClickListener implements ExpandCallback {

	final SummaryViewActivity activity;
	final GroupAdapter owner;

	SummaryGroupClickListener(SummaryViewActivity activity, GroupAdapter owner) {
		this.activity = activity;
		this.owner = owner;
	}

	@Override
	public void onGroupChanged(BaseExpandableListAdapter adapter,
			int groupPosition) {
		// With no list yet there is no on-screen row to rebind.
		if (activity.expandList != null) {
			long packedPosition = ExpandableListView
					.getPackedPositionForGroup(groupPosition);
			int flatListPos = activity.expandList
					.getFlatListPosition(packedPosition);
			int first = activity.expandList.getFirstVisiblePosition();
			int last = activity.expandList.getLastVisiblePosition();
			// We have a valid position and it's visible on screen, update
			// the view
			if (flatListPos >= first && flatListPos <= last) {
				// getChildAt counts only visible rows, so the flat position is offset by the first
				// visible one; flat 12 with first 10 gives child 2.
				View v = activity.expandList.getChildAt(flatListPos - first);
				owner.bindGroupView(v, groupPosition);
			}
		}
	}

	@Override
	public void onChildChanged(BaseExpandableListAdapter adapter,
			int groupPosition, int groupChildPosition) {
		if (activity.expandList != null) {
			long packedPosition = ExpandableListView.getPackedPositionForChild(
					groupPosition, groupChildPosition);
			int flatListPos = activity.expandList
					.getFlatListPosition(packedPosition);
			int first = activity.expandList.getFirstVisiblePosition();
			int last = activity.expandList.getLastVisiblePosition();
			// Only update the row if it is currently on screen
			if (flatListPos >= first && flatListPos <= last) {
				View v = activity.expandList.getChildAt(flatListPos - first);
				if (v != null) {
					SummaryEntryHolder holder = (SummaryEntryHolder) v.getTag();
					owner.bindChildView(holder, groupPosition, groupChildPosition);
				}
			}
		}
	}

}
