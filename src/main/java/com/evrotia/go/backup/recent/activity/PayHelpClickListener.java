/*
 * Opens the purchase help screen from the purchase button. It records the request source on the
 * activity and passes the same value to the new screen as an intent extra.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.Intent;
import android.view.View;

import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;

final class PayHelpClickListener implements View.OnClickListener {

	final TimeViewManagerActivity activity;

	PayHelpClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(View view) {
		activity.purchaseSource = 17;
		Intent intent = new Intent(activity, PayUpdateHelpActivity.class);
		intent.putExtra("extra_purchase_request_source", activity.purchaseSource);
		activity.startActivity(intent);
	}
}
