/*
 * Receives the cancel event of a dialog on SingleInfomationViewActivity and takes no action, so
 * cancelling changes nothing in the activity.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final SingleInfomationViewActivity owner;

	CancelListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {

	}
}
