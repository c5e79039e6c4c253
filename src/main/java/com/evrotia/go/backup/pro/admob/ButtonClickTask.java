/*
 * Under the activity's lock, calls updatePurchaseButtonCount with 1 and then syncs app state.
 * NoAdButtonClickListener starts it on a new thread.
 */
package com.evrotia.go.backup.pro.admob;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class ButtonClickTask implements Runnable {

	final NoAdButtonClickListener owner;
	
	ButtonClickTask(NoAdButtonClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (owner.activity.lock) {
			owner.activity.paymentManager.updatePurchaseButtonCount(owner.activity, 1);
			AppStateHelper.sync(owner.activity);
		}
	}
	
	
}
