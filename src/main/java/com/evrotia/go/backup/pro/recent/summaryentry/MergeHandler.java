/*
 * Turns the merge screen's numbered messages into UI work: 1 starts deleting the selection, 2
 * refreshes the list, and 3 finishes a delete. Other codes are ignored.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Handler;
import android.os.Message;

final class MergeHandler extends Handler {
	final SingleMergeActivity owner;

	MergeHandler(SingleMergeActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 1:
				SingleMergeActivity.startDeleteSelected(owner);
				break;
			case 2:
				if (owner.adapter != null) {
					((SingleMergeAdapter) owner.adapter).notifyDataSetChanged();
				}
				break;
			case 3:
				owner.progressDialog.dismiss();
				owner.deleteButton.setEnabled(false);
				owner.operationButton.setEnabled(false);
				// After the progress dialog closes, both action buttons are disabled and their
				// text is set to opaque grey 0xFF909090.
				owner.operationButton.setTextColor(0xFF909090);
				owner.deleteButton.setTextColor(0xFF909090);
				break;
			default:
				break;
		}
	}
}
