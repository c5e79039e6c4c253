/*
 * A Runnable that syncs app state for the callback's activity, so the purchase-success path does
 * this off the calling thread.
 */
package com.evrotia.go.backup.pro.admob;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class GetjarSaveTask implements Runnable {
	final GetjarPurchaseCallback owner;

	GetjarSaveTask(GetjarPurchaseCallback owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		AppStateHelper.sync(owner.activity);
	}
	
}
