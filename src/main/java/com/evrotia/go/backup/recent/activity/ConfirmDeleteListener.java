/*
 * Positive button of the delete confirmation: it sends the delete message to the activity's
 * handler, which shows a progress dialog and posts the deletion to a background worker, then
 * closes the confirmation.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.DialogInterface;

final class ConfirmDeleteListener implements DialogInterface.OnClickListener {

	final TimeViewManagerActivity activity;

	ConfirmDeleteListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.handler.sendEmptyMessage(TimeViewManagerActivity.ID_MSG_DELETE_RECORDS);
		dialog.dismiss();
	}
}
