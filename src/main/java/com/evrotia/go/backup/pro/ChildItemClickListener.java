/*
 * Handles taps on child rows of the online restore list. A ChildRecord child is handed to the
 * activity's onChildClicked. Any other child has its selection toggled in the adapter and its row
 * rebound in place, and its group header is rebound only when that header is on screen. The header
 * then shows the child's new state without a full list refresh.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.evrotia.go.backup.pro.data.BackupItem;
import com.evrotia.go.backup.pro.image.ChildRecord;
import com.evrotia.go.backup.pro.ui.RecordExpandableAdapter;

final class ChildItemClickListener implements
		ExpandableListView.OnChildClickListener {
	final RestoreOnlineBackupActivity activity;

	ChildItemClickListener(RestoreOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		BackupItem item = this.activity.adapter.getChildItem(
				groupPosition, childPosition);
		if (item instanceof ChildRecord) {
			this.activity.onChildClicked(item, parent, v, groupPosition,
					childPosition);
		} else {
			this.activity.adapter.toggleItem(groupPosition,
					childPosition);
			this.activity.adapter.bindChildView(v, groupPosition,
					childPosition);
			// getChildAt counts only visible rows, so the group's flat position minus the first
			// visible position picks its view. For example, flat position 7 with first visible 5
			// gives child 2.
			long packedPosition = ExpandableListView
					.getPackedPositionForGroup(groupPosition);
			int mPosition = this.activity.listView.getFlatListPosition(packedPosition);
			int visibleFirstPos = this.activity.listView
					.getFirstVisiblePosition();
			int visibleLastPos = this.activity.listView
					.getLastVisiblePosition();
			if (mPosition >= visibleFirstPos && mPosition <= visibleLastPos) {
				ExpandableListAdapter adapt = parent
						.getExpandableListAdapter();
				View groupView = this.activity.listView
						.getChildAt(mPosition - visibleFirstPos);
				((RecordExpandableAdapter) adapt).bindGroupView(groupView, groupPosition);
			}
		}

		// Returning true marks the click as consumed.
		return true;
	}

}
