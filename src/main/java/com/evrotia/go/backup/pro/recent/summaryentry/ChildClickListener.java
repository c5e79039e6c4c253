/*
 * Opens SingleInfomationViewActivity for a tapped child row of the summary list. The entry is
 * placed in SummaryHolder.sharedSummary, and timeViewMode goes into the is_root extra.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final SummaryViewActivity activity;

	ChildClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {
		if (activity.expandAdapter != null) {
			SummaryEntry entry = (SummaryEntry) activity.expandAdapter.getChild(groupPosition,
					childPosition);
			Intent intent = new Intent(activity, SingleInfomationViewActivity.class);
			intent.putExtra("is_root", activity.timeViewMode);
			SummaryHolder.sharedSummary = entry;
			activity.startActivity(intent);
		}
		// Returns true even when the adapter is null, so the click counts as handled either way.
		return true;
	}

}
