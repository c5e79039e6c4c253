package com.evrotia.go.backup.recent.data;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupParams;
import com.evrotia.go.backup.pro.data.BackupState;
import com.evrotia.go.backup.pro.model.DataCallback;
import com.evrotia.go.backup.pro.schedules.ScheduleManager;

/**
 * Adapts a listener for one ContactsEntry backup, updating the task's state before each event is
 * forwarded to the listener.
 */
final class BackupCallback implements DataCallback {
	final DataCallback listener;
	final ContactsEntry task;
	final Object item;

	BackupCallback(final ContactsEntry task, final DataCallback listener, final Object item) {
		this.task = task;
		this.listener = listener;
		this.item = item;
	}

	@Override
	public final void onPair(final Object arg1, final Object arg2) {
		// The listener gets null arguments here; the task enters BACKUPING only after the listener
		// has been told.
		this.listener.onPair(null, null);
		this.task.setState(BackupState.BACKUPING);
	}

	@Override
	public final void onQuad(final Object progress, final Object current, final Object total, final Object extra) {
		String description = null;
		if (current instanceof Integer && total instanceof Integer) {
			// The detail text is built only when both counts are Integers, otherwise it stays
			// null; it is empty when the task has no context.
			description = this.task.context != null ? this.task.context.getString(R.string.progress_detail, new Object[] { ((Integer)current).intValue(), ((Integer)total).intValue() }) : "";
		}
		this.listener.onQuad(progress, this.task, description, null);
	}

	@Override
	public final void onFlagged(boolean success, final Object cancelled, final Object count) {
		if (success) {
			if (this.task.isValid()) {
				// runBackup's result replaces success, so a failure there reports an error and
				// skips the reschedule; a non-Integer count keeps success.
				if (count instanceof Integer) {
					this.task.resultCount = (Integer)count;
					success = ContactsEntry.runBackup(this.task, (BackupParams)this.item);
				}
				this.task.setState(success ? BackupState.BACKUP_SUCCESSFUL : BackupState.BACKUP_ERROR_OCCURRED);
			} else {
				this.task.setState(BackupState.BACKUP_ERROR_OCCURRED);
			}
		} else if (cancelled instanceof Boolean) {
			// Only a Boolean is read: true means cancelled and false means error; any other
			// value leaves the state unchanged.
			if (((Boolean)cancelled).booleanValue()) {
				this.task.setState(BackupState.BACKUP_CANCELED);
			} else {
				this.task.setState(BackupState.BACKUP_ERROR_OCCURRED);
			}
		}
		if (success) {
			// Reschedules only when the final outcome is success.
			ScheduleManager.getInstance(this.task.context.getApplicationContext()).reschedule();
		}
		this.listener.onFlagged(success, this.task, ContactsEntry.describeItem(this.task.callback.item));
	}
}
