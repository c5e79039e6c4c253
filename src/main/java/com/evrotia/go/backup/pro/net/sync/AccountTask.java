/*
 * Reads the user object and auth data from the shared BoxAndroidClient on a background thread,
 * copies them into the owning BoxCloudProvider's account, accessToken and refreshToken fields,
 * saves the account and reports the outcome to the callback. The provider is shared mutable state
 * that this task writes directly.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.os.AsyncTask;

import com.box.boxandroidlibv2.BoxAndroidClient;

/**
 * 获取登录账号信息异步任务的进程，主要流程：
 * <br/><li>save access information</li>
 * <br/><li>fetch info about box current account info and save it</li>
 *  
 */
final class AccountTask extends AsyncTask {
	private TransferCallback listener; // 回调函数接口，主要是处理获取账户信息时返回的信息
	final BoxCloudProvider manager;

	/**
	 * 创建异步账号信息获取的多线程构造函数
	 * @param manager 所属网盘
	 * @param listener 回调函数接口，主要是处理获取账户信息时返回的信息
	 */
	public AccountTask(BoxCloudProvider manager, TransferCallback listener) {
		this.manager = manager;
		this.listener = listener;
	}
	
	private Void fetchAccount() {
		try {
			
			BoxAndroidClient client = BoxClientHolder.getInstance().getClient();
			com.box.a.b.y user = client.getUsersManager().e();
			com.box.a.b.p authInfo = client.getAuthData();
			// An existing account is updated in place, so any reference to it held elsewhere sees
			// the new id and name; a new BoxAccount is built from the user object only when none
			// exists.
			if (manager.account != null) {
				manager.account.setToken((Object) user.getId());
				manager.account.setName(user.getName());
			} else {
				manager.account = new BoxAccount(user);
			}
			manager.accessToken = authInfo.getAccessToken();
			manager.refreshToken = authInfo.getRefreshToken();
			// save account information
			manager.saveAccount(manager.context, manager.account);
			if (listener != null) {
				listener.onSuccess(manager.account);
			}
		} catch (com.box.b.b.a e) {
			if (listener != null) {
				listener.onError(e.b(), e.getMessage(), e.a());
			}

			e.printStackTrace();
		} catch (com.box.a.d.d e) {
			if (listener != null) {
				listener.onError(e.b(), e.getMessage(), e.a());
			}
			e.printStackTrace();
		} catch (com.box.a.d.a e) {
			if (listener != null) {
				listener.onError(e.b(), e.getMessage(), e.getMessage());
			}
			e.printStackTrace();
		}
		// No caught failure escapes, so the background result is always null and onPostExecute
		// adds nothing beyond the base call.
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchAccount();
	}

	@Override
	protected final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
}
