package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

/**
 * 使用访问令牌调用 OAuth 接口的异步任务
 */
final class BoxLogoutTask extends AsyncTask{
	final BoxCloudProvider manager;
	private BoxLogoutTask(BoxCloudProvider manager) {
		this.manager = manager;
	}
	BoxLogoutTask(BoxCloudProvider manager, byte flag) {
		this(manager);
	}
	private Void authenticate() {
		try {
			BoxClientHolder.getInstance().getClient().getOAuthManager()
					.a(com.box.a.j.a.f.b(manager.accessToken, "YOUR_BOX_CLIENT_ID", "YOUR_BOX_CLIENT_SECRET"));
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
