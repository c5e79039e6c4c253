/*
 * Dialog click handler that runs the restore activity's onDialogCancelled for any button and then
 * dismisses the dialog, matching what RestoreCancelDialogListener does on cancel.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RestoreProcessDismissListener implements DialogInterface.OnClickListener {
	final RestoreProcessActivity activity;

	RestoreProcessDismissListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.onDialogCancelled();
		dialog.dismiss();
	}

}
