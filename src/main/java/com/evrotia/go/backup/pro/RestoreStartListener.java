package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class RestoreStartListener implements DialogInterface.OnClickListener {

	final RestoreProcessActivity activity;
	RestoreStartListener(RestoreProcessActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// sendEmptyMessage only queues 4103. The handler runs it later, never inline, after
		// bindRestoreService.
		activity.handler.sendEmptyMessage(4103);
		RestoreProcessActivity.bindRestoreService(activity);
		dialog.dismiss();
	}

}
