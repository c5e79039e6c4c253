/*
 * When a child row is tapped, toggles its selection in RecordExpandableAdapter and rebinds that
 * child view at once, then rebinds its group row too if the group is on screen, so the group row
 * reflects the change.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class ExpandChildClickListener implements ExpandableListView.OnChildClickListener {
	
	final NewBackupActivity activity;
	
	ExpandChildClickListener(NewBackupActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final boolean onChildClick(ExpandableListView parent,
									  View v,
									  int groupPosition,
									  int childPosition,
									  long id) {
		((RecordExpandableAdapter)activity.listAdapter).toggleItem(groupPosition, childPosition);
		((RecordExpandableAdapter)activity.listAdapter).bindChildView(v, groupPosition, childPosition);
		   
		// The group's flat position minus the first visible position is its index among the
		// ListView's child views; for example, flat position 7 with first visible 5 is child 2. A
		// group scrolled off screen is skipped and gets bound when it comes back.
		long packedPos = ExpandableListView.getPackedPositionForGroup(groupPosition);
		int pos = activity.listView.getFlatListPosition(packedPos);
		int first = activity.listView.getFirstVisiblePosition();
		int last = activity.listView.getLastVisiblePosition();
		if (pos >= first && pos <= last) {
			ExpandableListAdapter la = parent.getExpandableListAdapter();
			View groupView = activity.listView.getChildAt(pos - first);
			((RecordExpandableAdapter)la).bindGroupView(groupView, groupPosition);
		}
		// Returning true marks the click as handled.
		return true;
	}
}
