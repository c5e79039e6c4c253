/*
 * On a click in BrowerActivity, checks whether any session remains by reading the stored access
 * token and the shared token. If both are empty it shows a long toast saying the account is
 * already logged out. Otherwise it asks the activity's AccountManager to log out, passing the
 * access token and the activity.
 */
package com.evrotia.go.account.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evrotia.go.account.AccountManager;
import com.evrotia.go.account.model.AccountProfile;
import com.evrotia.go.account.util.AccessTokenStore;
import com.evrotia.go.account.util.SharedTokenStore;

final class LogoutClickListener implements View.OnClickListener {

	final BrowerActivity activity;

	LogoutClickListener(BrowerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		AccountProfile accountProfile = new AccountProfile( AccessTokenStore.loadAccessToken( activity.getApplicationContext() ) );
		String openId = accountProfile.getAccessToken();
		String token = SharedTokenStore.getToken( activity.getApplicationContext() );
		// Logout goes ahead when either value is present, so openId can be empty when only the
		// shared token remains.
		if (TextUtils.isEmpty( openId ) && TextUtils.isEmpty( token )) {
			Toast.makeText( activity.getApplicationContext(), "账号已经注销", Toast.LENGTH_LONG ).show();
		} else {
			AccountManager accountManager = activity.accountManager;
			accountManager.logout( openId, activity );

		}
	}
}
