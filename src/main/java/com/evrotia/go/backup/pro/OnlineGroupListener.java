/*
 * Redraws single rows of the online restore screen's expandable list when the adapter reports that
 * a group or child changed, instead of refreshing the whole list. Each callback turns the position
 * into a flat list index and rebinds that row only while it is on screen.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.ui.ExpandCallback;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class OnlineGroupListener implements ExpandCallback {
	final RestoreOnlineBackupActivity activity;
	final RecordExpandableAdapter listAdapter;

	OnlineGroupListener(RestoreOnlineBackupActivity activity, RecordExpandableAdapter listAdapter) {
		this.activity = activity;
		this.listAdapter = listAdapter;
	}

	@Override
	public void onGroupChanged(BaseExpandableListAdapter adapter, int groupPosition) {
		// With no list view nothing is drawn, so the change is ignored.
		if (activity.listView != null) {
			long pos = ExpandableListView.getPackedPositionForGroup(groupPosition);
			int flatPos = activity.listView.getFlatListPosition(pos);
			int firstPos = activity.listView.getFirstVisiblePosition();
			int lastPos = activity.listView.getLastVisiblePosition();
			// getChildAt counts from the first visible row, so flat index 12 with first visible 9
			// rebinds child 3. Rows outside the visible window are skipped.
			if (flatPos >= firstPos && flatPos <= lastPos) {
				View target = activity.listView.getChildAt(flatPos - firstPos);
				listAdapter.bindGroupView(target, groupPosition);
			}
		}
	}

	@Override
	public void onChildChanged(BaseExpandableListAdapter adapter, int groupPosition, int childPosition) {
		if (activity.listView != null) {
			long pos = ExpandableListView.getPackedPositionForChild(groupPosition, childPosition);
			int flatPos = activity.listView.getFlatListPosition(pos);
			int firstPos = activity.listView.getFirstVisiblePosition();
			int lastPos = activity.listView.getLastVisiblePosition();
			// Same visible-window check as for groups, here applied to the child's flat index.
			if (flatPos >= firstPos && flatPos <= lastPos) {
				View target = activity.listView.getChildAt(flatPos - firstPos);
				listAdapter.bindChildView(target, groupPosition, childPosition);
			}
		}
	}

}
