/*
 * Progress dialog button that cancels the freeze task without interrupting it; the loop stops at
 * its next check.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class FreezeAppCancelListener implements DialogInterface.OnClickListener {
	final FreezeAppTask task;

	FreezeAppCancelListener(FreezeAppTask freezeAppTask) {
		task = freezeAppTask;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		task.cancel(false);
	}
}
