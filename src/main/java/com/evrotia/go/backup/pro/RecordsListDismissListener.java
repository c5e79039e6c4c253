/*
 * Dialog button handler that only dismisses the dialog. The click never uses the activity
 * reference it holds.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RecordsListDismissListener implements DialogInterface.OnClickListener {

	final RecordsListActivity activity;

	RecordsListDismissListener(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
