/*
 * Switches from the time view to the summary view. It starts the summary activity and finishes
 * this one, so this screen is no longer on the back stack.
 */
package com.evrotia.go.backup.recent.activity;

import android.content.Intent;
import android.view.View;

final class SummaryOpenClickListener implements View.OnClickListener {
	final TimeViewManagerActivity activity;

	SummaryOpenClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(View view) {
		Intent intent = new Intent(activity, SummaryViewManagerActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}

}
