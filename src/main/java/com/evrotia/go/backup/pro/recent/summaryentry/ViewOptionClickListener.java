/*
 * Passes each click, together with the view that was clicked, to showViewOptions on the summary
 * activity.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class ViewOptionClickListener implements android.view.View.OnClickListener {

	final SummaryViewActivity activity;

	ViewOptionClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SummaryViewActivity.showViewOptions(activity, v);
	}
}
