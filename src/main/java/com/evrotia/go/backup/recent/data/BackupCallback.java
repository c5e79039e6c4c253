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
	public final void onQuad(final Object arg1, final Object arg2, final Object arg3, final Object arg4) {
		String description = null;
		if (arg2 instanceof Integer && arg3 instanceof Integer) {
			// The detail text is built only when both counts are Integers, otherwise it stays
			// null; it is empty when the task has no context.
			description = this.task.context != null ? this.task.context.getString(R.string.progress_detail, new Object[] { ((Integer)arg2).intValue(), ((Integer)arg3).intValue() }) : "";
		}
		this.listener.onQuad(arg1, this.task, description, null);
	}

	@Override
	public final void onFlagged(boolean bool, final Object arg1, final Object arg2) {
		if (bool) {
			if (this.task.isValid()) {
				// runBackup's result replaces bool, so a failure there reports an error and skips
				// the reschedule; a non-Integer arg2 keeps success.
				if (arg2 instanceof Integer) {
					this.task.resultCount = (Integer)arg2;
					bool = ContactsEntry.runBackup(this.task, (BackupParams)this.item);
				}
				this.task.setState(bool ? BackupState.BACKUP_SUCCESSFUL : BackupState.BACKUP_ERROR_OCCURRED);
			} else {
				this.task.setState(BackupState.BACKUP_ERROR_OCCURRED);
			}
		} else if (arg1 instanceof Boolean) {
			// Only a Boolean arg1 is read: true means cancelled and false means error; any other
			// arg1 leaves the state unchanged.
			if (((Boolean)arg1).booleanValue()) {
				this.task.setState(BackupState.BACKUP_CANCELED);
			} else {
				this.task.setState(BackupState.BACKUP_ERROR_OCCURRED);
			}
		}
		if (bool) {
			// Reschedules only when the final outcome is success.
			ScheduleManager.getInstance(this.task.context.getApplicationContext()).reschedule();
		}
		this.listener.onFlagged(bool, this.task, ContactsEntry.describeItem(this.task.callback.item));
	}
}
