/*
 * Click listener that closes the root introduction screen by finishing its activity, whichever
 * view was clicked.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class RootIntroFinishListener implements android.view.View.OnClickListener {

	final RootIntroductionActivity activity;

	RootIntroFinishListener(RootIntroductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}
	
}
