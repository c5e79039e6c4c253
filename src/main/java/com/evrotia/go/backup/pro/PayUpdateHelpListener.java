/*
 * Click handler on the delete-records screen that opens PayUpdateHelpActivity with an explicit
 * intent, using that screen as context. It passes no extras and waits for no result.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;

final class PayUpdateHelpListener implements View.OnClickListener {
	final DeleteItemRecordActivity activity;

	PayUpdateHelpListener(DeleteItemRecordActivity deleteItemRecordActivity) {
		activity = deleteItemRecordActivity;
	}

	@Override
	public final void onClick(View v) {
		final Intent payAndUpdateHelpIntent = new Intent(activity, PayUpdateHelpActivity.class);
		activity.startActivity(payAndUpdateHelpIntent);
	}
}
