/*
 * Deletes the selected records, then posts messages 2 and 3 to the merge handler, which refreshes
 * the list and then closes the dialog and resets the buttons.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Message;

final class MergeDeleteRunnable implements Runnable {
	final SingleMergeActivity owner;

	MergeDeleteRunnable(SingleMergeActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		SingleMergeActivity.deleteSelectedRecords(owner);
		owner.handler.sendEmptyMessage(2);
		Message.obtain(owner.handler, 3, owner.progressDialog).sendToTarget();
	}
}
