/*
 * Implements CloudStorage for Google Drive. Login state is the refresh token and account name
 * loaded from DriveHelper. isServiceReady turns the token into a credential and a Drive service on
 * first need. getDriveFile, which checks it, resolves slash-separated paths by walking titles from
 * root and caches path-to-id results in pathIds. Uploads, downloads, deletes and folder lookups
 * run in separate task objects that call back into this class. authenticate starts LoginTask on a
 * new thread, and init opens GoogleDriveBrowserActivity.
 */
package com.evrotia.go.backup.pro.net.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrotia.go.backup.ex.R;
import com.google.api.client.googleapis.auth.oauth2.GoogleAuthorizationCodeTokenRequest;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.auth.oauth2.GoogleOAuthConstants;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.http.HttpResponseException;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.oauth2.Oauth2;
import com.google.api.services.oauth2.model.Userinfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供了各种操作 Google Drive 云盘的API.
 */
public final class DriveManager implements CloudStorage {
	static final String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
	static final String CLIENT_SECRET = "YOUR_GOOGLE_CLIENT_SECRET";
	static final String REDIRECT_URI = "https://play.google.com/store/apps/details?id=com.evrotia.go.backup.ex";
	static final String FOLDER_MIME_TYPE = "application/vnd.google-apps.folder";

	/**
	 * Full Drive access plus the user profile that getGoogleAccountName reads.
	 */
	public static final Collection<String> SCOPES = Arrays.asList("https://www.googleapis.com/auth/drive",
			"https://www.googleapis.com/auth/userinfo.profile");

	final Context context;
	Drive driveService;
	GoogleCredential credential;
	String accountName;
	private String refreshToken;

	/** 路径到文件 ID 的缓存，云上内容改变后清空 */
	private final Map<String, String> pathIds = new HashMap<String, String>();

	public DriveManager(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context cannot be null!");
		}
		// Keeps the application context, so a long-lived manager does not hold on to an activity.
		this.context = context.getApplicationContext();
		DriveHelper helper = new DriveHelper(this.context);
		// Loaded here, so a saved login counts as authenticated at once, with no network call.
		refreshToken = helper.getRefreshToken();
		accountName = helper.getAccountName();
	}

	static final HttpTransport TRANSPORT = new NetHttpTransport();
	static final JsonFactory JSON_FACTORY = GsonFactory.getDefaultInstance();

	/** Google API 的根地址：系统属性 drive.root.url 可把它指向本机的替身服务器 */
	static String getRootUrl() {
		return System.getProperty("drive.root.url", "https://www.googleapis.com/");
	}

	/** 换取 token 的地址：指向替身服务器时为其下的 token */
	static String getTokenServerUrl() {
		String root = System.getProperty("drive.root.url");
		// The property value must end with a slash, because token is appended directly.
		return root != null ? root + "token" : GoogleOAuthConstants.TOKEN_SERVER_URL;
	}

	private static GoogleCredential newCredential() {
		return new GoogleCredential.Builder().setTransport(TRANSPORT).setJsonFactory(JSON_FACTORY)
				.setClientSecrets(CLIENT_ID, CLIENT_SECRET).setTokenServerEncodedUrl(getTokenServerUrl()).build();
	}

	/** 用保存的刷新 token 建立凭据 */
	static GoogleCredential getOauthCredentialByTokenId(String token) throws IOException {
		GoogleCredential c = newCredential().setRefreshToken(token);
		// A refreshToken() result of false yields null; exceptions propagate to the caller.
		return c.refreshToken() ? c : null;
	}

	/** 用登录页面得到的授权码换取凭据 */
	static GoogleCredential getOauthCredential(String authCode) throws IOException {
		if (TextUtils.isEmpty(authCode)) {
			// An empty code yields null without a request; the redirect URI sent with the code
			// must be the one it was issued for.
			return null;
		}
		return newCredential().setFromTokenResponse(new GoogleAuthorizationCodeTokenRequest(TRANSPORT, JSON_FACTORY,
				getTokenServerUrl(), CLIENT_ID, CLIENT_SECRET, authCode, REDIRECT_URI).execute());
	}

	static Drive getDriveService(GoogleCredential credential) {
		return new Drive.Builder(TRANSPORT, JSON_FACTORY, credential).setRootUrl(getRootUrl())
				.setApplicationName("Backup").build();
	}

	static boolean isValidAccountName(String name) {
		return !TextUtils.isEmpty(name);
	}

	static String getGoogleAccountName(GoogleCredential credential) throws DriveException {
		try {
			Userinfo info = new Oauth2.Builder(TRANSPORT, JSON_FACTORY, credential).setRootUrl(getRootUrl())
					.setApplicationName("Backup").build().userinfo().get()
					.execute();
			// The email is preferred, with the display name as fallback; any request failure
			// becomes a DriveException with code 16776968.
			return info.getEmail() != null ? info.getEmail() : info.getName();
		} catch (IOException e) {
			throw new DriveException(16776968, e.getMessage());
		}
	}

	/** 保存凭据的刷新 token */
	void initTree(DriveHelper helper) {
		// Only a credential that actually holds a refresh token replaces the saved one; the path
		// cache is cleared either way.
		if (credential != null && credential.getRefreshToken() != null) {
			refreshToken = credential.getRefreshToken();
			helper.setRefreshToken(refreshToken);
		}
		notifyMetadataChanged();
	}

	/** 保存帐户名 */
	static void initTree(DriveHelper helper, String name) {
		helper.setAccountName(name);
	}

	/** 服务可用：已登录时按需用刷新 token 建立服务 */
	synchronized boolean isServiceReady() {
		// Built once and then reused. With no token this returns false at once, and a failed
		// refresh leaves the service null so the next call tries again.
		if (driveService == null && refreshToken != null) {
			try {
				credential = getOauthCredentialByTokenId(refreshToken);
				if (credential != null) {
					driveService = getDriveService(credential);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return driveService != null;
	}

	void notifyMetadataChanged() {
		synchronized (pathIds) {
			pathIds.clear();
		}
	}

	private static String escape(String s) {
		// Backslashes are doubled before quotes are escaped, so the added backslash is not doubled
		// again; for example it's becomes it\'s inside the query.
		return s.replace("\\", "\\\\").replace("'", "\\'");
	}

	/** 列出文件夹下未删除的文件；网络或服务器错误抛给调用者 */
	List<File> listChildren(String id) throws IOException {
		try {
			// Needs driveService already built, as getDriveFile ensures; results are gathered page
			// by page until the server returns no next page token.
			Drive.Files.List request = driveService.files().list()
					.setQ("'" + escape(id) + "' in parents and trashed = false");
			List<File> items = new ArrayList<File>();
			FileList page;
			do {
				page = request.execute();
				if (page.getItems() != null) {
					items.addAll(page.getItems());
				}
				request.setPageToken(page.getNextPageToken());
			} while (!TextUtils.isEmpty(page.getNextPageToken()));
			return items;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	private File findChild(String parentId, String title) throws IOException {
		// Only the first page of results is read, and when several titles match, the first one the
		// server lists is used.
		List<File> items = driveService.files().list()
				.setQ("'" + escape(parentId) + "' in parents and title = '" + escape(title) + "' and trashed = false")
				.execute().getItems();
		return items == null || items.isEmpty() ? null : items.get(0);
	}

	/** 按路径查找云上的文件 */
	File getDriveFile(String path) throws DriveException {
		if (!isServiceReady()) {
			throw new DriveException(16776968, "drive service invalid!");
		}
		try {
			String id;
			synchronized (pathIds) {
				id = pathIds.get(path);
			}
			// A cached id that now fails with an HTTP error clears the whole cache and falls back
			// to walking the path.
			if (id != null) {
				try {
					return driveService.files().get(id).execute();
				} catch (HttpResponseException e) {
					notifyMetadataChanged();
				}
			}
			String parentId = "root";
			File file = driveService.files().get(parentId).execute();
			// Empty segments are skipped, so /a//b and a/b resolve alike, and an empty path
			// returns the root item; each form is cached under its own string.
			for (String name : path.split("/")) {
				if (name.length() == 0) {
					continue;
				}
				file = findChild(parentId, name);
				if (file == null) {
					throw new DriveException(16776970, "cannot find the file");
				}
				parentId = file.getId();
			}
			synchronized (pathIds) {
				pathIds.put(path, file.getId());
			}
			return file;
		} catch (HttpResponseException e) {
			// 404 becomes 16776970, other HTTP statuses become 16777215, and other I/O failures
			// become 16776961.
			throw new DriveException(e.getStatusCode() == 404 ? 16776970 : 16777215, e.getMessage());
		} catch (IOException e) {
			throw new DriveException(16776961, "Network error.");
		}
	}

	/** 按路径创建（或找到）云上的文件夹，返回其 ID */
	String ensureFolder(String folderPath) throws IOException {
		// Does not call isServiceReady, so driveService must already exist. Missing segments are
		// created one by one, the path cache is left untouched, and an empty path returns root.
		String parentId = "root";
		for (String name : folderPath.split("/")) {
			if (name.length() == 0) {
				continue;
			}
			File child = findChild(parentId, name);
			if (child == null) {
				File meta = new File().setTitle(name).setMimeType(FOLDER_MIME_TYPE)
						.setParents(Arrays.asList(new com.google.api.services.drive.model.ParentReference().setId(parentId)));
				child = driveService.files().insert(meta).execute();
			}
			parentId = child.getId();
		}
		return parentId;
	}

	SyncItem getSyncItem(String path) throws DriveException {
		File file = getDriveFile(path);
		return new DriveFile(file, this);
	}

	@Override
	public void authenticate(Context context, TransferCallback callback) {
		// authCode is read from a static field of GoogleDriveBrowserActivity; with neither it nor
		// a saved token, the callback gets an error and no thread starts.
		String authCode = GoogleDriveBrowserActivity.authCode;
		if (TextUtils.isEmpty(authCode) && TextUtils.isEmpty(refreshToken)) {
			if (callback != null) {
				callback.onError(16776968,
						context.getString(R.string.login_failed, context.getString(R.string.google_drive)), null);
			}
			return;
		}
		// A fresh code takes precedence over the saved token, and clearing accountName makes
		// isAuthenticated false until a name is set again.
		String token = TextUtils.isEmpty(authCode) ? refreshToken : null;
		if (!TextUtils.isEmpty(authCode)) {
			accountName = null;
		}
		new Thread(new LoginTask(this, token, authCode, context, new DriveAccountCallback(this, callback),
				context.getString(R.string.google_drive)))
				.start();
	}

	@Override
	public boolean isAuthenticated() {
		// Needs both a token and a non-empty name; no network call is made, so the token may still
		// be rejected later.
		return refreshToken != null && isValidAccountName(accountName);
	}

	@Override
	public CloudAccount login(TransferCallback callback) {
		// The account name serves as both id and name.
		return isAuthenticated() ? new UserAccount(accountName, accountName) : null;
	}

	@Override
	public void logout(Context context) {
		// Clears saved prefs, in-memory credentials, the service and the path cache before
		// FileUtils.onLogout; with refreshToken null, isServiceReady cannot rebuild the service
		// afterwards.
		new DriveHelper(this.context).clear();
		refreshToken = null;
		accountName = null;
		credential = null;
		driveService = null;
		notifyMetadataChanged();
		com.evrotia.go.backup.pro.appwidget.FileUtils.onLogout(this.context);
	}

	@Override
	public void reset() {
	}

	@Override
	public String getRootPath() {
		return "/Go Backup/BackupContents";
	}

	@Override
	public String getAccessToken() {
		return "drive";
	}

	@Override
	public int getState() {
		return 2;
	}

	@Override
	public Cancelable uploadFile(java.io.File file, String fileCloudPath, TransferCallback callback) {
		// Both transfer methods return the started task so the caller can cancel it.
		return new DriveUploadTask(this, file, fileCloudPath, callback).start();
	}

	@Override
	public Cancelable downloadFile(String fileCloudPath, java.io.File dstFile, TransferCallback callback) {
		return new DriveDownloadTask(this, fileCloudPath, dstFile, callback).start();
	}

	/**
	 * 删除云上的文件或文件夹.
	 */
	@Override
	public void delete(String folderPath, TransferCallback callback) {
		new DeleteFileTask(this, folderPath, callback).execute(new Object[0]);
	}

	@Override
	public SyncItem getFileInfo(String fileCloudPath) throws CloudException {
		return getSyncItem(fileCloudPath);
	}

	/**
	 * 异步获取云上文件信息.
	 */
	@Override
	public void createFolder(String folderPath, TransferCallback callback) {
		new Thread(new FetchFileTask(this, folderPath, callback)).start();
	}

	@Override
	public void init(Context context) {
		Intent intent = new Intent(context, GoogleDriveBrowserActivity.class);
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not an
		// activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
