package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class DismissAndFinishListener implements android.content.DialogInterface.OnClickListener {
	
	final RestoreProcessActivity activity;

	DismissAndFinishListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		// Dismissed before finishing so the dialog is not left attached to a finishing activity.
		dialoginterface.dismiss();
		activity.finish();
	}
}
