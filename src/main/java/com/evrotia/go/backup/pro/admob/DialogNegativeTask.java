/*
 * Under the activity's lock, records payment method 1 and a click count of 1, then syncs app
 * state. NoAdDialogClickListener starts it when the dialog reports item 1.
 */
package com.evrotia.go.backup.pro.admob;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class DialogNegativeTask implements Runnable {
	final NoAdDialogClickListener owner;

	DialogNegativeTask(NoAdDialogClickListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		synchronized (owner.activity.lock) {
			owner.activity.paymentManager.setPaymentMethod(owner.activity, 1);
			owner.activity.paymentManager.setPaymentMethodClickCount(owner.activity, 1);
			AppStateHelper.sync(owner.activity);
		}
	}
}
