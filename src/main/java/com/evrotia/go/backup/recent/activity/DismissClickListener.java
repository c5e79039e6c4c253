/*
 * Dialog button handler that only dismisses its dialog; it serves as the Cancel button of the
 * merge confirmation.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final TimeViewManagerActivity activity;

	DismissClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
