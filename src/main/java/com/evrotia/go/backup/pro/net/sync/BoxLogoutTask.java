/*
 * AsyncTask that, in the background, passes an object built by com.box.a.j.a.f.b from the captured
 * access token and client credentials to the Box client's OAuth manager through its a method. Each
 * of the three caught exception types is printed and ignored, and the task always yields null.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;

/**
 * 使用访问令牌调用 OAuth 接口的异步任务
 */
final class BoxLogoutTask extends AsyncTask{
	final BoxCloudProvider manager;
	// taken at creation: logout clears the token and resets the client holder before this task runs
	private final String accessToken;
	private final BoxAndroidClient client;
	private BoxLogoutTask(BoxCloudProvider manager) {
		this.manager = manager;
		this.accessToken = manager.accessToken;
		this.client = BoxClientHolder.getInstance().getClient();
	}
	/**
	 * The byte flag is ignored; this constructor only runs the private one.
	 */
	BoxLogoutTask(BoxCloudProvider manager, byte flag) {
		this(manager);
	}
	private Void authenticate() {
		try {
			client.getOAuthManager()
					.a(com.box.a.j.a.f.b(accessToken, "YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET"));
		} catch (com.box.b.b.a e) {
			e.printStackTrace();
		} catch (com.box.a.d.d e) {
			e.printStackTrace();
		} catch (com.box.a.d.a e) {
			e.printStackTrace();
		}
		return null;
	}
	@Override
	protected final Object doInBackground(Object[] params) {
		return authenticate();
	}
}
