/*
 * Reacts to a click in BrowerActivity by checking connectivity first. When offline it hides the
 * top list and opens NetworkSettingActivity, passing the locale tag as the lang extra. When online
 * it reloads the user-center page in the activity's WebView and attaches a new
 * UserCenterWebViewClient built from the activity's views, handler, ticket and bridge. Every field
 * it reads or writes belongs to the activity passed in.
 */
package com.evrotia.go.account.activitys;

import android.content.Intent;
import android.view.View;

import com.evrotia.go.account.net.ApiUrls;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.usercenter.UserCenterWebViewClient;
import com.evrotia.go.account.util.NetworkUtils;

final class ConnectionClickListener implements View.OnClickListener {
	final BrowerActivity activity;
	ConnectionClickListener(BrowerActivity activity){
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		// Cleared on both paths, so the next MenuToggleClickListener click shows the menu again
		// instead of hiding it.
		activity.menuShown = false;
		if (!NetworkUtils.isNetworkConnected( activity.getApplicationContext() )) {
			String lang = DeviceInfo.getLocaleTag();
			final Intent intent = new Intent( activity, NetworkSettingActivity.class );
			intent.putExtra( "lang", lang );
			activity.topListView.setVisibility(View.GONE );
			activity.startActivity( intent );
		} else {
			String screenSize = DeviceInfo.getScreenSize( activity.getApplicationContext() );
			// For ticket abc and language en this gives userCenterUrl?tk=abc&lang=en&dpi= followed
			// by the screen size string.
			String url = ApiUrls.userCenterUrl+"?tk="+activity.ticket+"&lang="+activity.language+"&dpi="+screenSize;
			activity.webView.loadUrl( url );
			activity.webView.setWebViewClient( new UserCenterWebViewClient( activity.webView, activity.handler, activity.titleView, activity.menuButton, activity.partingLineView,activity, activity.ticket,
					activity.userCenterBridge ) );
			activity.topListView.setVisibility( View.GONE );
		}

	}
}
