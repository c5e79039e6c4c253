/*
 * Handles the result of a user-auth request. A non-null user moves on to the license check; a null
 * user posts message 13 and dismisses the wait dialog.
 */
package com.evrotia.go.backup.pro.admob;

import com.beltetor.sdk.User;
import com.beltetor.sdk.listener.EnsureUserAuthListener;

final class GetjarAuthListener implements EnsureUserAuthListener {
	final NoAdActivity activity;

	GetjarAuthListener(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void userAuthCompleted(User user) {
		if (user != null) {
			activity.checkGetjarLicense();
		} else {
			activity.handler.sendEmptyMessage(13);
			activity.dismissWaitDialog();
		}
	}
}
