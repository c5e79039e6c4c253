/*
 * Dialog button handler that only dismisses the dialog. The click never uses the activity
 * reference it holds.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RecordsListCancelListener implements DialogInterface.OnClickListener {

	final RecordsListActivity activity;

	RecordsListCancelListener(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
