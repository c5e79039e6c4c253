/*
 * Child-click handler for the delete screen that toggles the clicked item's selection and rebinds
 * the affected views directly.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class DeleteRecordChildClickListener implements ExpandableListView.OnChildClickListener {

	final DeleteItemRecordActivity activity;
	DeleteRecordChildClickListener(DeleteItemRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
			childPosition, long id) {
		activity.adapter.toggleItem(groupPosition, childPosition);
		// The clicked view is rebound at once. The group header is a separate row and is rebound
		// only when visible, with getChildAt indexed from the first visible position.
		activity.adapter.bindChildView(v, groupPosition, childPosition);
		long packedPosition = ExpandableListView.getPackedPositionForGroup(groupPosition);
		int listPosition = activity.listView.getFlatListPosition(packedPosition);
		int first = activity.listView.getFirstVisiblePosition();
		int last = activity.listView.getLastVisiblePosition();
		if (listPosition >= first && listPosition <= last) {
			ExpandableListAdapter adapter = parent
					.getExpandableListAdapter();
			View childView = activity.listView.getChildAt(listPosition - first);
			((RecordExpandableAdapter) adapter).bindGroupView(childView, groupPosition);
		}
		return true;
	}
}
