/*
 * Dialog button handler that dismisses the clicked dialog and takes no other action.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class FreezeAppDismissListener implements DialogInterface.OnClickListener {
	final FreezeAppActivity activity;

	FreezeAppDismissListener(FreezeAppActivity freezeAppActivity) {
		activity = freezeAppActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.dismiss();
	}
}
