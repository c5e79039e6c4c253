/*
 * Dialog click listener with an empty onClick; the held batch backup activity is stored but never
 * read.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class BatchNoOpListener implements android.content.DialogInterface.OnClickListener {

	final BatchBackupActivity activity;

	BatchNoOpListener(BatchBackupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
