/*
 * On confirm, posts message 4107 to the activity's handler, which runs smartMerge on the handler's
 * thread, and then dismisses the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RecordsListConfirmListener implements DialogInterface.OnClickListener {

	final RecordsListActivity activity;

	RecordsListConfirmListener(RecordsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handler.sendEmptyMessage(4107);
		dialog.dismiss();
	}
}
