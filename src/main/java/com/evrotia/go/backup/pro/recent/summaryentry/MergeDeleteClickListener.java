/*
 * Shows the merge screen's delete confirm dialog on click, so nothing is deleted without a further
 * step.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

final class MergeDeleteClickListener implements View.OnClickListener {
	final SingleMergeActivity owner;

	MergeDeleteClickListener(SingleMergeActivity singleMergeActivity) {
		this.owner = singleMergeActivity;
	}

	@Override
	public final void onClick(View v) {
		SingleMergeActivity.showDeleteConfirmDialog(owner);
	}
}
