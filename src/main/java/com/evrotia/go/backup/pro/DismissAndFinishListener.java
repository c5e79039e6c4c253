/*
 * Dialog click handler that, for any button, dismisses the dialog and then finishes the restore
 * activity, so the screen closes along with its dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class DismissAndFinishListener implements android.content.DialogInterface.OnClickListener {
	
	final RestoreProcessActivity activity;

	DismissAndFinishListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
