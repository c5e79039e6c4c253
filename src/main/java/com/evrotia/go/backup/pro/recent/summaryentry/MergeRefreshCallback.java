/*
 * Reacts to a selection change by refreshing the merge screen's operation button, select-all box
 * and delete button, in that order.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

final class MergeRefreshCallback implements SelectionListener {
	final SingleMergeActivity owner;

	MergeRefreshCallback(SingleMergeActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onSelectionChanged() {
		owner.updateOperationButton();
		owner.updateSelectAllCheckBox();
		owner.updateDeleteButton();
	}
}
