/*
 * Dropbox backend for the cloud sync layer, keeping its credentials in a private
 * `SharedPreferences` file. The constructor rebuilds the api client from a saved key and secret,
 * and restores the account only when a name was saved too. Login runs in three steps. `init` opens
 * `NetBackupLoginActivity`, that activity leaves a token in `loginIntent`, and `authenticate`
 * rebuilds the client, saves the token and opens the session on a background thread. Uploads,
 * downloads, deletes and folder requests each run as their own task or thread, while `logout`
 * wipes the stored credentials and swaps in a tokenless client.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dropbox.client2.a_2;
import com.dropbox.client2.c.l;
import com.dropbox.client2.c.m;
import com.dropbox.client2.c.o;
import com.evrotia.go.backup.ex.R;

import java.io.File;

/**
 * 提供了各种操作 Dropbox 云盘的API（应用文件夹访问方式）.
 */
public final class DropboxManager implements CloudStorage {
	/**
	 * Used both to build every api client and as extras for the login activity in `init`.
	 */
	static final String APP_KEY = "YOUR_DROPBOX_APP_KEY";
	static final String APP_SECRET = "YOUR_DROPBOX_APP_SECRET";

	/**
	 * This file holds the token pair and the account uid and name; `logout` clears the whole file.
	 */
	static final String PREFS_NAME = "dropbox_account_prefs";
	static final String KEY_ACCESS_KEY = "pref_access_key";
	static final String KEY_ACCESS_SECRET = "pref_access_secret";
	static final String KEY_ACCOUNT_UID = "pref_account_uid";
	static final String KEY_ACCOUNT_NAME = "pref_account_name";

	a_2<com.dropbox.client2.android.a> api;
	Context context;
	CloudAccount account;

	public DropboxManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null!");
		}
		this.context = context.getApplicationContext();
		SharedPreferences prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String key = prefs.getString(KEY_ACCESS_KEY, null);
		String secret = prefs.getString(KEY_ACCESS_SECRET, null);
		String name = prefs.getString(KEY_ACCOUNT_NAME, null);
		// Defaults to -1 when no uid was saved.
		long uid = prefs.getLong(KEY_ACCOUNT_UID, -1);
		// A token is built only when both halves were saved; otherwise the client starts without
		// one.
		m token = (key != null && secret != null) ? new m(key, secret) : null;
		api = createApi(token);
		// Without a saved name no account is restored, so `isAuthenticated` stays false even
		// though a token exists.
		if (token != null && name != null) {
			account = new DropboxAccount(uid, name);
		}
	}

	/**
	 * Every client is created with app-folder access.
	 */
	private static a_2<com.dropbox.client2.android.a> createApi(m token) {
		return new a_2<com.dropbox.client2.android.a>(new com.dropbox.client2.android.a(new l(APP_KEY, APP_SECRET),
				o.APP_FOLDER, token));
	}

	/**
	 * 存储登录帐户信息.
	 */
	public void saveAccount(Context context, CloudAccount account) {
		// Stores only the name and uid; the token pair is written by `authenticate`. The uid is
		// written only when `getId` returns a `Long`, which `DropboxAccount`'s boxed long id does.
		if (account != null) {
			SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor.putString(KEY_ACCOUNT_NAME, account.getName());
			Object id = account.getId();
			if (id instanceof Long) {
				editor.putLong(KEY_ACCOUNT_UID, (Long) id);
			}
			editor.commit();
		}
	}

	/**
	 * 登录页面结束后，用它留下的 access token 完成登录并读取帐户信息.
	 */
	@Override
	public void authenticate(Context context, TransferCallback callback) {
		Intent result = NetBackupLoginActivity.loginIntent;
		String key = result != null ? result.getStringExtra(NetBackupLoginActivity.EXTRA_ACCESS_KEY) : null;
		String secret = result != null ? result.getStringExtra(NetBackupLoginActivity.EXTRA_ACCESS_SECRET) : null;
		// A missing login result or a missing key or secret reports error 16776968 with the
		// localized login-failed text and changes nothing.
		if (key == null || secret == null) {
			if (callback != null) {
				callback.onError(16776968, context.getString(R.string.login_failed, context.getString(R.string.dropbox)),
						null);
			}
			return;
		}
		// Cleared before use so a later call cannot reuse the same login result.
		NetBackupLoginActivity.loginIntent = null;
		api = createApi(new m(key, secret));
		SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.putString(KEY_ACCESS_KEY, key);
		editor.putString(KEY_ACCESS_SECRET, secret);
		editor.commit();
		// The session is opened on a new thread; the caller's callback is reached through
		// `DelegatingCallback`.
		new Thread(new DropboxCallbackTask<Object>(this, new DelegatingCallback(this, callback), new SessionOpener(this)))
				.start();
	}

	@Override
	public boolean isAuthenticated() {
		// Needs a client whose session check passes and a restored or loaded account with a name.
		return api != null && api.a().b() && account != null && account.getName() != null;
	}

	@Override
	public CloudAccount login(TransferCallback callback) {
		// Makes no request of its own: it returns the cached account when authenticated and null
		// otherwise, and the callback is not used.
		return isAuthenticated() ? account : null;
	}

	@Override
	public void logout(Context context) {
		SharedPreferences.Editor editor = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
		// A tokenless client replaces the old one, so `api` is still non-null after logout.
		api = createApi(null);
		account = null;
		com.evrotia.go.backup.pro.appwidget.FileUtils.onLogout(this.context);
	}

	@Override
	public void reset() {
	}

	@Override
	public String getRootPath() {
		// Fixed cloud root; `RestoreEngine` strips it from remote paths to build local relative
		// paths.
		return "/Go Backup/BackupContents";
	}

	@Override
	public String getAccessToken() {
		return "dropbox";
	}

	@Override
	public int getState() {
		return 1;
	}

	@Override
	public Cancelable uploadFile(File file, String fileCloudPath, TransferCallback callback) {
		return new DropboxAsyncTask(this, file, fileCloudPath, callback).start();
	}

	@Override
	public Cancelable downloadFile(String fileCloudPath, File dstFile, TransferCallback callback) {
		return new BackupAsyncTask(this, fileCloudPath, dstFile, callback).start();
	}

	/**
	 * 删除云上的文件或文件夹.
	 */
	@Override
	public void delete(String folderPath, TransferCallback callback) {
		new Thread(new DropboxDeleteTask(this, folderPath, callback)).start();
	}

	@Override
	public SyncItem getFileInfo(String fileCloudPath) throws CloudException {
		try {
			// An entry with its `m` flag set is reported as missing, the same as a 404 response.
			com.dropbox.client2.f entry = api.b(fileCloudPath);
			if (entry.m) {
				throw new FileMissingException();
			}
			return new DropboxEntry(entry, api);
		} catch (com.dropbox.client2.a.j e) {
			throw new CloudException(16776967, "This app wasn't authenticated properly.");
		} catch (com.dropbox.client2.a.h e) {
			// A 404 becomes `FileMissingException`; any other server error becomes code 16777215
			// with the server's `a` message field.
			if (e.b == 404) {
				throw new FileMissingException();
			}
			throw new CloudException(16777215, e.a.a);
		} catch (com.dropbox.client2.a.c e) {
			throw new NetworkIoException();
		} catch (com.dropbox.client2.a.a e) {
			throw new CloudException(16777215, "unknown error.");
		}
	}

	/**
	 * 异步获取云上文件信息.
	 */
	@Override
	public void createFolder(String folderPath, TransferCallback callback) {
		// Hands the path and callback to `GetFileInfoRunnable` on a new thread and returns
		// immediately.
		new Thread(new GetFileInfoRunnable(this, folderPath, callback)).start();
	}

	/**
	 * 显示 Dropbox 登录界面.
	 */
	@Override
	public void init(Context context) {
		Intent intent = new Intent(context, NetBackupLoginActivity.class);
		intent.putExtra("EXTRA_INTERNAL_CONSUMER_KEY", APP_KEY);
		intent.putExtra("EXTRA_INTERNAL_CONSUMER_SECRET", APP_SECRET);
		// Android requires `FLAG_ACTIVITY_NEW_TASK` when an activity is started from a context
		// that is not an Activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
