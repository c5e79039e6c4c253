/*
 * Closes the info screen by finishing SingleInfomationViewActivity when the bound view is clicked.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class SingleCloseClickListener implements View.OnClickListener {
	final SingleInfomationViewActivity owner;

	SingleCloseClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		owner.finish();
	}
}
