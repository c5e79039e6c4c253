/*
 * Click handler that closes the delete-records screen by finishing the activity it was built with.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class DeleteItemRecordCloseListener implements View.OnClickListener {
	final DeleteItemRecordActivity activity;

	DeleteItemRecordCloseListener(DeleteItemRecordActivity deleteItemRecordActivity) {
		activity = deleteItemRecordActivity;
	}

	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
