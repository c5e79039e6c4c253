/*
 * Displays a restore result message as a long toast through the owning callback's context, meant
 * to run on the UI thread.
 */
package com.evrotia.go.backup.recent.data;

import android.widget.Toast;

final class ToastRunnable implements Runnable {
	final String message;
	final ContactsRestoreCallback owner;

	ToastRunnable(final ContactsRestoreCallback owner, final String message) {
		this.owner = owner;
		this.message = message;
	}

	@Override
	public final void run() {
		Toast.makeText(this.owner.context, this.message, Toast.LENGTH_LONG).show();
	}
}
