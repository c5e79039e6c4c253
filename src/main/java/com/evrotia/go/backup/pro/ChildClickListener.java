/*
 * Handles taps on child rows of the backup list. Special items go to the activity's
 * onSpecialChildClick. Any other item is toggled, and its row and parent group header are rebound
 * in place instead of reloading the whole list.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.image.SpecialChildItem;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	ChildClickListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		BackupItem bItem = this.activity.listAdapter.getChildItem(
				groupPosition, childPosition);
		if (bItem instanceof SpecialChildItem) {
			this.activity.onSpecialChildClick(bItem, parent, v,
					groupPosition, childPosition);
		} else {
			this.activity.listAdapter.toggleItem(groupPosition,
					childPosition);
			this.activity.listAdapter.bindChildView(v, groupPosition,
					childPosition);
			// The header is rebound only while it is on screen; getChildAt takes an index counted
			// from the first visible row, so with flatPos 7 and first 5 the header is child 2.
			long packedPos = ExpandableListView
					.getPackedPositionForGroup(groupPosition);
			int flatPos = this.activity.listView
					.getFlatListPosition(packedPos);
			int first = this.activity.listView
					.getFirstVisiblePosition();
			int last = this.activity.listView
					.getLastVisiblePosition();
			if (flatPos >= first && flatPos <= last) {
				ExpandableListAdapter adapter = parent
						.getExpandableListAdapter();
				View groupView = this.activity.listView
						.getChildAt(flatPos - first);
				((RecordExpandableAdapter) adapter)
						.bindGroupView(groupView, groupPosition);
			}
		}
		// Returning true marks the click as handled, whichever branch ran.
		return true;
	}

}
