/*
 * Runnable that calls notifyItemClicked on its IconLoadCallback's owner, passing that callback's
 * index.
 */
package com.evrotia.go.backup.pro.ui;

final class PendingCallRunner implements Runnable {
	final IconLoadCallback owner;

	PendingCallRunner(IconLoadCallback callback) {
		this.owner = callback;
	}

	@Override
	public final void run() {
		owner.owner.notifyItemClicked(owner.index);
	}
}
