/*
 * Cancel callback for a restore dialog that forwards the cancel, for example from the back key, to
 * the activity's onDialogCancelled.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RestoreCancelDialogListener implements DialogInterface.OnCancelListener {

	final RestoreProcessActivity activity;

	RestoreCancelDialogListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.onDialogCancelled();
	}
	
}
