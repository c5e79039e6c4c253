/*
 * Cancel button of NoAdActivity's payment dialog: any click only closes the dialog and leaves the
 * activity unchanged.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.DialogInterface;

/**
 * Cancel button of the payment choice dialog.
 */
final class PaymentCancelClickListener implements DialogInterface.OnClickListener {

	final NoAdActivity activity;

	PaymentCancelClickListener(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
