/*
 * Redraws a single group or child row of the delete-records list after its data changes, without
 * refreshing the whole list. Each callback packs the position, asks the list for its flat index
 * and compares it with the visible range. The adapter rebinds the row only when it is on screen,
 * because rows that are off screen have no child view to update.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.ExpandCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class ExpandableListClickListener implements ExpandCallback {
	final DeleteItemRecordActivity activity;
	final RecordExpandableAdapter listAdapter;

	ExpandableListClickListener(DeleteItemRecordActivity activity,
			RecordExpandableAdapter listAdapter) {
		this.activity = activity;
		this.listAdapter = listAdapter;
	}

	/** {@inheritDoc} */
	@Override
	public final void onGroupChanged(BaseExpandableListAdapter adapter, int groupPosition) {
		// Before the list exists there is nothing on screen to update, so both callbacks return
		// early.
		if (activity.listView == null) {
			return;
		}

		final long groupPos = ExpandableListView.getPackedPositionForGroup(groupPosition);
		// The packed position is turned into the same flat index space that
		// getFirstVisiblePosition and getLastVisiblePosition use.
		final int index = activity.listView.getFlatListPosition(groupPos);

		final int firstVisiblePos = activity.listView.getFirstVisiblePosition();
		final int lastVisiblePos = activity.listView.getLastVisiblePosition();

		// For example, with rows 10 to 18 visible and the group at index 12, child view 2 is
		// rebound.
		if (index >= firstVisiblePos && index <= lastVisiblePos) {
			// Convert the absolute position to relative
			final View view = activity.listView.getChildAt(index - firstVisiblePos);

			listAdapter.bindGroupView(view, groupPosition);
		}
	}

	/** {@inheritDoc} */
	@Override
	public final void onChildChanged(BaseExpandableListAdapter adapter, int groupPosition,
			int childPosition) {
		if (activity.listView == null) {
			return;
		}

		// A child's packed position holds both its group index and its child index in one long,
		// which the flat lookup needs.
		final long childPos = ExpandableListView.getPackedPositionForChild(groupPosition,
				childPosition);
		final int index = activity.listView.getFlatListPosition(childPos);

		final int firstVisiblePos = activity.listView.getFirstVisiblePosition();
		final int lastVisiblePos = activity.listView.getLastVisiblePosition();

		if (index >= firstVisiblePos && index <= lastVisiblePos) {
			// Convert the absolute position to relative
			final View view = activity.listView.getChildAt(index - firstVisiblePos);

			listAdapter.bindChildView(view, groupPosition, childPosition);
		}
	}
}
