/*
 * Passes a click on the view it is attached to on to the activity's Back handling, so a selection
 * mode is left before the screen itself closes.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

	final TimeViewManagerActivity activity;

	BackClickListener(TimeViewManagerActivity act) {
		this.activity = act;
	}

	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
