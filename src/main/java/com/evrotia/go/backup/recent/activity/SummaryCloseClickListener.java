/*
 * Finishes the summary activity when the view it is attached to is clicked.
 */
package com.evrotia.go.backup.recent.activity;

import android.view.View;

final class SummaryCloseClickListener implements View.OnClickListener {
	final SummaryViewManagerActivity activity;
	
	SummaryCloseClickListener(SummaryViewManagerActivity act) {
		this.activity = act;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.finish();
	}
	
}
