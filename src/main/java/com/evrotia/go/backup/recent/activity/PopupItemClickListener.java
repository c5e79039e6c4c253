/*
 * Handles a choice in the options popup. The popup is closed first; then row 0 turns batch mode
 * off in the record adapter and row 1 turns it on, while any other row only closes the popup.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;
import android.widget.AdapterView;

import com.evrotia.go.recordlist.RecordListAdapter;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {

	final TimeViewManagerActivity activity;

	PopupItemClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.dismissPopup();
		if (position == 0) {
			((RecordListAdapter)activity.adapter).setBatchMode(false);
		} else if (position == 1) {
			((RecordListAdapter)activity.adapter).setBatchMode(true);
		}
	}

}
