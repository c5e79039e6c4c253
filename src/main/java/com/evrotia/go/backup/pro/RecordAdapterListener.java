/*
 * When the adapter reports that a group or child changed, finds that row in the activity's
 * expandable list and rebinds only that view. Rows off screen are left alone and get bound when
 * scrolled into view.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.ExpandCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

/**
 * 列表中的组或子项改变时，只重新绑定可见的那一行.
 */
final class RecordAdapterListener implements ExpandCallback {
	final CloudBackupManagerActivity activity;
	final RecordExpandableAdapter adapter;

	RecordAdapterListener(CloudBackupManagerActivity activity, RecordExpandableAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	private View findRow(long packedPos) {
		ExpandableListView listView = activity.expandListView;
		if (listView == null) {
			return null;
		}
		// The packed position becomes a flat position, and a view is returned only inside the
		// visible window. The child index is offset from the first visible row: with first 10 and
		// pos 12 it is getChildAt(2). It returns null when the list is missing or the row is off
		// screen.
		int pos = listView.getFlatListPosition(packedPos);
		int first = listView.getFirstVisiblePosition();
		int last = listView.getLastVisiblePosition();
		return pos >= first && pos <= last ? listView.getChildAt(pos - first) : null;
	}

	@Override
	public void onGroupChanged(BaseExpandableListAdapter a, int groupPosition) {
		View row = findRow(ExpandableListView.getPackedPositionForGroup(groupPosition));
		if (row != null) {
			// The stored adapter does the binding; the adapter passed in is not used.
			adapter.bindGroupView(row, groupPosition);
		}
	}

	@Override
	public void onChildChanged(BaseExpandableListAdapter a, int groupPosition, int childPosition) {
		View row = findRow(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));
		if (row != null) {
			adapter.bindChildView(row, groupPosition, childPosition);
		}
	}
}
