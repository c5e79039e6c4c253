/*
 * Applies a group checkbox change to every child of the group at the position stored in the
 * checkbox tag. It then redraws the list and refreshes that group's check state.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

final class ReportGroupCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ReportExpandableAdapter adapter;

	ReportGroupCheckListener(ReportExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int groupPosition = (Integer) buttonView.getTag();
		adapter.setGroupChecked(groupPosition, isChecked);
		adapter.notifyDataSetChanged();
		adapter.activity.updateGroupCheckState(groupPosition);
	}
}
