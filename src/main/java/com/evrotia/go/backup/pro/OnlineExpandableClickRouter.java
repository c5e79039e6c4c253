/*
 * Refreshes one group or child row of the online backup list in place when the adapter reports a
 * change. Each callback maps group or child coordinates to a packed position, then to a flat
 * position, and rebinds the visible view through the adapter passed in, which must be a
 * RecordExpandableAdapter. The activity is reached through the OnlineBackupStarter that created
 * this router.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.ExpandCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class OnlineExpandableClickRouter implements ExpandCallback {
	
	final OnlineBackupStarter starter;

	OnlineExpandableClickRouter(OnlineBackupStarter starter) {
		super();
		this.starter = starter;
	}

	@Override
	public final void onGroupChanged(BaseExpandableListAdapter adapter, int groupPosition) {
		// Nothing happens while the activity's list view is null.
		if (starter.activity.listView != null) {
			long packedPos = ExpandableListView.getPackedPositionForGroup(groupPosition);
			int pos = starter.activity.listView.getFlatListPosition(packedPos);
			int first = starter.activity.listView.getFirstVisiblePosition();
			int last = starter.activity.listView.getLastVisiblePosition();
			// Only visible rows have views, and the flat position minus the first visible position
			// is the child index; for example, position 9 with first visible 6 is getChildAt(3).
			// Off-screen rows are bound when scrolled in.
			if (pos >= first && pos <= last) {
				View groupView = starter.activity.listView.getChildAt(pos - first);
				((RecordExpandableAdapter)adapter).bindGroupView(groupView, groupPosition);
			}
		}
	}

	@Override
	public final void onChildChanged(BaseExpandableListAdapter adapter, int groupPosition, int childPosition) {
		if (starter.activity.listView != null) {
			// Packing the child index as well gives the flat position of the child row itself.
			long packedPos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
			int pos = starter.activity.listView.getFlatListPosition(packedPos);
			int first = starter.activity.listView.getFirstVisiblePosition();
			int last = starter.activity.listView.getLastVisiblePosition();
			if (pos >= first && pos <= last) {
				View childView = starter.activity.listView.getChildAt(pos - first);
				((RecordExpandableAdapter)adapter).bindChildView(childView, groupPosition, childPosition);
			}
		}
	}
}
