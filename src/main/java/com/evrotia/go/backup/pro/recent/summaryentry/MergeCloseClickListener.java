/*
 * Closes the merge screen by finishing SingleMergeActivity when the bound view is clicked.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class MergeCloseClickListener implements View.OnClickListener {
	final SingleMergeActivity owner;

	MergeCloseClickListener(SingleMergeActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		owner.finish();
	}
}
