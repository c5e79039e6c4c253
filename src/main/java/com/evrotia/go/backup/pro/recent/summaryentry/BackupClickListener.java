/*
 * Handles the backup button on the single-entry info screen. If the entry's data type still needs
 * a purchase, it opens the purchase flow. Otherwise it checks whether anything is pending and
 * starts the task for the entry. It reads the activity's entry, pendingState and group path, so
 * these must be set before the click.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.model.BackupRecordManager;
import com.evrotia.go.backup.recent.data.SmsEntry;
import com.evrotia.go.backup.recent.data.CallLogEntry;
import com.evrotia.go.backup.recent.data.ContactsEntry;
import com.evrotia.go.backup.recent.data.MmsEntry;

final class BackupClickListener implements View.OnClickListener {
	final SingleInfomationViewActivity owner;

	BackupClickListener(SingleInfomationViewActivity activity) {
		this.owner = activity;
	}

	@Override
	public final void onClick(View v) {
		// purchase item offered for the locked mime type
		int version = 2;
		if (PurchaseHelper.isPurchaseRequired(owner, owner.entry.mMimeType)) {
			if (owner.entry.mMimeType == 3) {
				version = 23;
			} else if (owner.entry.mMimeType == 2) {
				version = 22;
			} else if (owner.entry.mMimeType == 16) {
				version = 24;
			}
			PurchaseHelper.startPurchase(owner, version);
		} else {
			// For these four entry classes, a pendingState of 0 shows the dontneedbackup toast and
			// stops; any other entry class skips this check.
			if (owner.entry instanceof MmsEntry) {
				if (owner.pendingState == 0) {
					Toast.makeText(owner, owner.getString(R.string.dontneedbackup), 0).show();
					return;
				}
			} else if (owner.entry instanceof SmsEntry) {
				if (owner.pendingState == 0) {
					Toast.makeText(owner, owner.getString(R.string.dontneedbackup), 0).show();
					return;
				}
			} else if (owner.entry instanceof ContactsEntry) {
				if (owner.pendingState == 0) {
					Toast.makeText(owner, owner.getString(R.string.dontneedbackup), 0).show();
					return;
				}
			} else if (owner.entry instanceof CallLogEntry) {
				if (owner.pendingState == 0) {
					Toast.makeText(owner, owner.getString(R.string.dontneedbackup), 0).show();
					return;
				}
			}
			final String backupPath = SingleInfomationViewActivity.getEntryGroup(owner);

			// A null or empty path makes the click do nothing; otherwise the size is reset and the
			// entry selected before it goes to the task.
			if (!TextUtils.isEmpty(backupPath)) {
				owner.entry.mEntrySize = 0L;
				owner.entry.setSelected(true);
				BackupRecordManager.getInstance().startRestoreTask(owner, backupPath, owner.entry);
				SingleInfomationViewActivity.startBackup(owner);
			}
		}
	}
}
