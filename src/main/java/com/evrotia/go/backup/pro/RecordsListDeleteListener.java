/*
 * Dialog button handler bound to one record. On click it deletes that record, passing the record
 * id and backup type captured at construction, and then dismisses the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RecordsListDeleteListener implements DialogInterface.OnClickListener {

	final RecordsListActivity activity;
	final long recordId;
	final int backupType;

	RecordsListDeleteListener(RecordsListActivity activity, long recordId, int backupType) {
		this.activity = activity;
		this.recordId = recordId;
		this.backupType = backupType;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.deleteRecord(recordId, backupType);
		dialog.dismiss();
	}
}
