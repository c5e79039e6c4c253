package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

/**
 * Dialog button handler whose click does nothing, so pressing the button runs no code of its own.
 */
final class EmptyClickListener implements DialogInterface.OnClickListener {

	/** The activity. */
	final NewOnlineBackupActivity activity;

	EmptyClickListener(final NewOnlineBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Ignore
	}
}
