/*
 * Recomputes the activity's pendingState for its entry, then posts 4101, 4100 and 4104 to its
 * handler, the first two carrying that state, so the UI work runs there.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.os.Message;

final class RefreshRunnable implements Runnable {
	final SingleInfomationViewActivity owner;

	RefreshRunnable(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void run() {
		// With no entry, the previous pendingState is posted unchanged.
		if (owner.entry != null) {
			owner.pendingState = SingleInfomationViewActivity.countEntriesFor(owner, owner.extraInformationView, owner.entry);
		}
		Message.obtain(owner.handler, 4101, owner.pendingState).sendToTarget();

		Message.obtain(owner.handler, 4100, owner.pendingState).sendToTarget();

		Message.obtain(owner.handler, 4104).sendToTarget();
	}
}
