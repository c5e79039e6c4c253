/*
 * Relays the events of one contacts import to an optional listener, always with the owning
 * ContactsBackupItem as subject. It updates the item's restore state along the way and removes the
 * temporary backup copy when the import finishes. On success it shows the restored counts in a
 * toast on the Activity's UI thread.
 */
package com.evrotia.go.backup.recent.data;

import android.app.Activity;
import android.content.Context;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.RestoreState;
import com.evrotia.go.backup.pro.model.DataCallback;

import java.io.File;

final class ContactsRestoreCallback implements DataCallback {
	final Context context;
	final File backupFile;
	final ContactsBackupItem owner;
	final DataCallback listener;

	ContactsRestoreCallback(final ContactsBackupItem owner, final DataCallback listener, final Context context, final File backupFile) {
		this.owner = owner;
		this.listener = listener;
		this.context = context;
		this.backupFile = backupFile;
	}

	@Override
	public final void onPair(final Object arg1, final Object arg2) {
		if (this.listener != null) {
			// The listener is notified before the state moves to RESTORING.
			this.listener.onPair(this.owner, null);
		}
		this.owner.setRestoreState(RestoreState.RESTORING);
	}

	@Override
	public final void onQuad(final Object progress, final Object current, final Object total, final Object extra) {
		String description = null;
		if (current instanceof Integer && total instanceof Integer) {
			// Only Integer counts produce text, for example current 3 and total 10 formatted
			// through progress_detail. Other types give null, and a missing context gives an empty
			// string.
			description = this.owner.context != null ? this.owner.context.getString(R.string.progress_detail, new Object[] { ((Integer)current).intValue(), ((Integer)total).intValue() }) : "";
		}
		if (this.listener != null) {
			this.listener.onQuad(progress, this.owner, description, null);
		}
	}

	@Override
	public final void onFlagged(final boolean success, final Object cancelled, final Object result) {
		if (success) {
			this.owner.setRestoreState(RestoreState.RESTORE_SUCCESSFUL);
			if (result instanceof Integer[] && this.context instanceof Activity) {
				final Integer[] counts = (Integer[])result;
				// The first two array entries fill the result message; no toast appears unless the
				// context is an Activity.
				final String resultString = String.format(this.context.getString(R.string.contacts_restore_result), new Object[] { counts[0], counts[1] });
				((Activity)this.context).runOnUiThread(new ToastRunnable(this, resultString));
			}
		} else if (cancelled instanceof Boolean && ((Boolean)cancelled).booleanValue()) {
			// A Boolean true here means the import was cancelled; any other failure is an error.
			this.owner.setRestoreState(RestoreState.RESTORE_CANCELED);
		} else {
			// Reached when cancelled is not a Boolean or is false.
			this.owner.setRestoreState(RestoreState.RESTORE_ERROR_OCCURRED);
		}
		if (this.backupFile != null && this.backupFile.exists()) {
			// Deletion happens on every outcome, so a later getBackupFile rebuilds the copy.
			this.backupFile.delete();
		}
		if (this.listener != null) {
			this.listener.onFlagged(success, this.owner, null);
		}
	}
}
