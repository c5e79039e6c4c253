package com.evrotia.go.backup.pro.recent.summaryentry;

import android.content.DialogInterface;

final class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
	final SummaryViewActivity activity;

	DeleteConfirmListener(SummaryViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Posts code 4107 to loadHandler, then dismisses; the delete starts when the message is
		// handled.
		activity.loadHandler
				.sendEmptyMessage(4107);
		dialog.dismiss();
	}
}
