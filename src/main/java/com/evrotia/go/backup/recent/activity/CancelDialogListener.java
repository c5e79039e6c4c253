/*
 * Dialog button handler that only dismisses its dialog; it serves as the Cancel button of the
 * delete confirmation.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {

	final TimeViewManagerActivity activity;

	CancelDialogListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
