/*
 * Starts the merge through SingleMergeActivity's static startMerge when the bound view is clicked.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class MergeConfirmClickListener implements View.OnClickListener {
	final SingleMergeActivity owner;

	MergeConfirmClickListener(SingleMergeActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		SingleMergeActivity.startMerge(owner);
	}
}
