/*
 * Lets RecordExpandableAdapter refresh a single group or child row in place instead of redrawing
 * the whole list. Each callback turns group or child coordinates into a packed position, maps that
 * to a flat list position, and rebinds the matching on-screen view. The adapter held in the field
 * does the binding, and the adapter argument is ignored.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.ExpandCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class ExpandableClickRouter implements ExpandCallback {
	
	final NewBackupActivity activity;
	final RecordExpandableAdapter expandableAdapter;

	ExpandableClickRouter(NewBackupActivity activity, RecordExpandableAdapter expandableAdapter) {
		super();
		this.activity = activity;
		this.expandableAdapter = expandableAdapter;
	}

	@Override
	public final void onGroupChanged(BaseExpandableListAdapter adapter, int groupPosition) {
		// Does nothing while the activity's list view is still null.
		if (activity.listView != null) {
			long packedPos = ExpandableListView.getPackedPositionForGroup(groupPosition);
			int pos = activity.listView.getFlatListPosition(packedPos);
			int first = activity.listView.getFirstVisiblePosition();
			int last = activity.listView.getLastVisiblePosition();
			// Only rows between the first and last visible positions have a view; with rows 10 to
			// 18 visible, flat position 12 is getChildAt(2). Rows off screen are skipped and get
			// bound normally when scrolled in.
			if (pos >= first && pos <= last) {
				View groupView = activity.listView.getChildAt(pos - first);
				expandableAdapter.bindGroupView(groupView, groupPosition);
			}
		}
	}

	@Override
	public final void onChildChanged(BaseExpandableListAdapter adapter, int groupPosition, int childPosition) {
		if (activity.listView != null) {
			// Unlike onGroupChanged, the packed position includes the child index, so the flat
			// position is that of the child row itself.
			long packedPos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
			int pos = activity.listView.getFlatListPosition(packedPos);
			int first = activity.listView.getFirstVisiblePosition();
			int last = activity.listView.getLastVisiblePosition();
			if (pos >= first && pos <= last) {
				View childView = activity.listView.getChildAt(pos - first);
				expandableAdapter.bindChildView(childView, groupPosition, childPosition);
			}
		}
	}
}
