/*
 * Toggles the tapped child's selection, redraws the list and refreshes the group's check state.
 * Returning true marks the click as handled, even when no adapter exists yet.
 */
package com.evrotia.go.backup.pro;

import android.view.View;
import android.widget.ExpandableListView;

final class ReportChildClickListener implements ExpandableListView.OnChildClickListener {

	final ReportActivity activity;

	ReportChildClickListener(ReportActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		if (activity.adapter != null) {
			ReportEntry child = (ReportEntry) activity.adapter.getChild(groupPosition, childPosition);
			child.selected = !child.selected;
			activity.adapter.notifyDataSetChanged();
			activity.updateGroupCheckState(groupPosition);
		}
		return true;
	}
}
