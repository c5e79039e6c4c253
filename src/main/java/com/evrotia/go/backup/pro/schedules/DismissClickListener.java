/*
 * Closes the dialog it is attached to, whichever button was pressed, and does nothing else.
 */
package com.evrotia.go.backup.pro.schedules;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	final BackupPlanQueue owner;

	DismissClickListener(BackupPlanQueue p_owner) {
		owner = p_owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
