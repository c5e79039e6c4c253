/*
 * Handles a click on a child row of the batch-restore list by toggling that child in the
 * activity's adapter, rebinding the clicked row at once, and rebinding its group header when that
 * header is on screen.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.ExpandableListView;

final class BatchRestoreChildClickListener implements android.widget.ExpandableListView.OnChildClickListener {
	final BatchRestoreActivity activity;

	BatchRestoreChildClickListener(BatchRestoreActivity batchrestoreactivity) {
		activity = batchrestoreactivity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
		activity.entryAdapter.toggleChild(groupPosition, childPosition);
		ChildViewHolder childviewholder = new ChildViewHolder(activity.entryAdapter);
		childviewholder.bindView(view);
		activity.entryAdapter.bindChildView(view, childviewholder, groupPosition, childPosition);
		long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
		int flatPosition = activity.listView.getFlatListPosition(packedPosition);
		int firstVisible = activity.listView.getFirstVisiblePosition();
		int lastVisible = activity.listView.getLastVisiblePosition();
		// refresh the group header when it is on screen
		if (flatPosition >= firstVisible && flatPosition <= lastVisible) {
			// getChildAt takes an index among the rows on screen, so the header's flat position is
			// offset by the first visible position: flat 12 with first visible 10 gives child 2.
			view = activity.listView.getChildAt(flatPosition - firstVisible);
			((SummaryEntryAdapter) parent.getExpandableListAdapter()).bindGroupView(view, groupPosition);
		}
		// Returning true marks the click as handled.
		return true;
	}
}
