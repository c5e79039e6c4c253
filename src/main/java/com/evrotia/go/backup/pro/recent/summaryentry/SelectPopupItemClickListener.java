/*
 * Handles a tap in the summary screen's selection popup: the popup closes, then the tapped
 * position may switch the record list in or out of batch mode.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.AdapterView;

final class SelectPopupItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final SummaryViewActivity activity;

	SelectPopupItemClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Dismissing comes first, so any position, even an unhandled one, closes the popup.
		activity.dismissPopup();
		// recordAdapter must be a RecordListAdapter; 0 turns batch mode off, 1 on, other
		// positions change nothing.
		if (position == 0) {
			((com.evrotia.go.recordlist.RecordListAdapter) activity.recordAdapter).setBatchMode(false);
		} else if (position == 1) {
			((com.evrotia.go.recordlist.RecordListAdapter) activity.recordAdapter).setBatchMode(true);
		}
	}

}
