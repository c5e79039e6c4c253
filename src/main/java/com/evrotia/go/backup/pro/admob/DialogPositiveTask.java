/*
 * Under the activity's lock, records payment method 2 and a click count of 1, then syncs app
 * state. NoAdDialogClickListener starts it when the dialog reports item 0.
 */
package com.evrotia.go.backup.pro.admob;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class DialogPositiveTask implements Runnable {

	final NoAdDialogClickListener owner;
	
	DialogPositiveTask(NoAdDialogClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (owner.activity.lock) {
			owner.activity.paymentManager.setPaymentMethod(owner.activity, 2);
			owner.activity.paymentManager.setPaymentMethodClickCount(owner.activity, 1);
			AppStateHelper.sync(owner.activity);
		}
	}
}
