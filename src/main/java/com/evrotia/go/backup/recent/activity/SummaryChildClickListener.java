/*
 * Opens the single-merge screen for a tapped child row of the summary list when the row's entry
 * has records, and otherwise shows a short toast saying there is nothing to restore. The entry is
 * passed in the static SummaryHolder.sharedSummary field, set just before the screen starts, not
 * in the intent.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.recent.summaryentry.SingleMergeActivity;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryEntry;
import com.evrotia.go.backup.pro.recent.summaryentry.SummaryHolder;

final class SummaryChildClickListener implements ExpandableListView.OnChildClickListener {

	final SummaryViewManagerActivity activity;

	SummaryChildClickListener(SummaryViewManagerActivity act) {
		this.activity = act;
	}

	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
			long id) {

		if (activity.expandableAdapter != null) {
			SummaryEntry summary = (SummaryEntry)activity.expandableAdapter.getChild(groupPosition, childPosition);
			// An entry that is null, has no record list or has an empty one takes the toast path.
			if (summary != null && summary.records != null && summary.records.size() > 0) {
				Intent intent = new Intent(activity, SingleMergeActivity.class);
				intent.putExtra("show_delete", true);
				SummaryHolder.sharedSummary = summary;
				activity.startActivity(intent);
			} else {
				Toast.makeText(
						activity.activityContext,
						activity.activityContext.getString(R.string.no_restorable_entry),
						Toast.LENGTH_SHORT).show();
			}
		}

		// Returning true marks the click handled, even when the adapter is missing or nothing was
		// opened.
		return true;
	}
}
