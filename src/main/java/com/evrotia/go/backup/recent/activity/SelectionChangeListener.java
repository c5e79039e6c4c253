/*
 * The record adapter calls this when its checked set changes, and it enables or disables the
 * action button of the current selection mode. Merging needs two or more checked ids and deleting
 * needs at least one. Below that count the button is made unclickable and given the disabled
 * color, and in browse mode nothing changes.
 */
package com.evrotia.go.backup.recent.activity;

import java.util.HashMap;

import com.evrotia.go.recordlist.RecordListAdapter;
import com.evrotia.go.recordlist.SelectionListener;

final class SelectionChangeListener implements SelectionListener {

	final TimeViewManagerActivity activity;

	SelectionChangeListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onSelectionChanged() {
		if (activity.mode == TimeViewManagerActivity.MODE_SELECT_MERGING) {
			HashMap<Long, Boolean> ids = ((RecordListAdapter)activity.adapter).getCheckedIds();
			// Two checked ids, for example, enable merging, while one checked id disables it
			// again.
			if (ids != null && ids.size() >= 2) {
				activity.mergeButton.setClickable(true);
				activity.mergeButton.setTextColor(0xff31b6e6);
			} else {
				activity.mergeButton.setClickable(false);
				activity.mergeButton.setTextColor(0xff505050);
			}
		} else if (activity.mode == TimeViewManagerActivity.MODE_SELECT_DELETING) {
			HashMap<Long, Boolean> ids = ((RecordListAdapter)activity.adapter).getCheckedIds();
			// A single checked id is enough to enable deleting.
			if (ids != null && ids.size() > 0) {
				activity.deleteButton.setClickable(true);
				activity.deleteButton.setTextColor(0xffff0000);
			} else {
				activity.deleteButton.setClickable(false);
				activity.deleteButton.setTextColor(0xff505050);
			}
		}
	}
}
