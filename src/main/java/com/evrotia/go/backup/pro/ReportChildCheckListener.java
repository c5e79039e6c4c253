/*
 * Applies a child checkbox change to its report entry, then redraws the list and asks the activity
 * to recompute that group's check state.
 */
package com.evrotia.go.backup.pro;

import android.widget.CompoundButton;

import com.evrotia.go.backup.ex.R;

final class ReportChildCheckListener implements CompoundButton.OnCheckedChangeListener {

	final ReportExpandableAdapter adapter;

	ReportChildCheckListener(ReportExpandableAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Both positions come from tags that getChildView stores under these two resource ids
		// before it attaches this listener.
		int groupPosition = (Integer) buttonView.getTag(R.string.backup_successful);
		int childPosition = (Integer) buttonView.getTag(R.string.backup_failure);
		ReportEntry entry = (ReportEntry) adapter.getChild(groupPosition, childPosition);
		if (isChecked) {
			entry.selected = true;
		} else {
			entry.selected = false;
		}
		adapter.notifyDataSetChanged();
		adapter.activity.updateGroupCheckState(groupPosition);
	}
}
