/*
 * Handles a tap on a child row of the restore list. It toggles that item in the activity's adapter
 * and rebinds the tapped row, then rebinds the group header when it is on screen so the header
 * reflects the change.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class RestoreChildClickListener implements ExpandableListView.OnChildClickListener {
	final RestoreBackupActivity activity;

	RestoreChildClickListener(RestoreBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parentView, View childView, int groupPosition, int childPosition, long id) {
		activity.adapter.toggleItem(groupPosition, childPosition);
		activity.adapter.bindChildView(childView, groupPosition, childPosition);

		long pos = ExpandableListView.getPackedPositionForGroup(groupPosition);
		int flatPos = activity.listView.getFlatListPosition(pos);
		int firstPos = activity.listView.getFirstVisiblePosition();
		int lastPos = activity.listView.getLastVisiblePosition();
		// The group's flat index minus the first visible index gives its child index in the list
		// view, e.g. 7 minus 5 gives child 2. Headers that are off screen are skipped.
		if (flatPos >= firstPos && flatPos <= lastPos) {
			ExpandableListAdapter parent = parentView.getExpandableListAdapter();
			View target = activity.listView.getChildAt(flatPos - firstPos);
			((RecordExpandableAdapter) parent).bindGroupView(target, groupPosition);
		}
		// Returning true marks the click as handled.
		return true;
	}

}
