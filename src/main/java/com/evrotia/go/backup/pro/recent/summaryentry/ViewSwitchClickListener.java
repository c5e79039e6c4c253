/*
 * Toggles between the two roots based on whether the summary root is visible. It starts
 * animateViewSwitch in the matching direction, swaps the viewIcon drawable and the title_info
 * text, and refreshes recordAdapter or expandAdapter.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.evrotia.go.backup.ex.R;

final class ViewSwitchClickListener implements android.view.View.OnClickListener {

	final SummaryViewActivity activity;

	ViewSwitchClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.summaryRoot.getVisibility() == View.VISIBLE) {
			// Leaving the summary uses direction 1 with angles 0 to 90, while the other branch
			// uses -1 with 360 to 270.
			SummaryViewActivity.animateViewSwitch(activity, 1, 0f, 90f);
			activity.viewIcon
					.setImageResource(R.drawable.new_timeview_icon);
			TextView text = (TextView) activity.findViewById(R.id.title_info);
			// The title is set only if title_info is found.
			if (text != null) {
				text.setText(R.string.time_view);
			}
			if (activity.recordAdapter != null) {
				activity.recordAdapter.notifyDataSetChanged();
			}
		} else {
			SummaryViewActivity.animateViewSwitch(activity, -1, 360f, 270f);
			activity.viewIcon.setImageResource(R.drawable.summaryview);
			TextView text = (TextView) activity.findViewById(R.id.title_info);
			if (text != null) {
				text.setText(R.string.summarytitle);
			}
			if (activity.expandAdapter != null) {
				((BaseExpandableListAdapter) activity.expandAdapter)
						.notifyDataSetChanged();
			}
		}
	}

}
