/*
 * Finishes the summary activity on any click, whichever view the listener is attached to.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class SummaryViewCloseClickListener implements android.view.View.OnClickListener {
	final SummaryViewActivity activity;

	SummaryViewCloseClickListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
