/*
 * Serves the usercenter JavaScript interface of the account pages. Logout and package results are
 * posted as tasks to a handler created with this object. Opening apps, the store or downloads
 * starts a thread each. Two lists are kept: appList holds every installed package and is filled by
 * a background thread started in the constructor. packagesJson holds launcher apps that declare a
 * GAccountKey; it is filled on request and then pushed to the page through init.
 */
package com.evrotia.go.account.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.account.AccountManager;
import com.evrotia.go.account.LogoutCallback;
import com.evrotia.go.account.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterJavaScript implements LogoutCallback {
	Context context;
	ArrayList<AppInfo> appList = null;
	WebView webView = null;
	/**
	 * The handler is bound to the looper of the thread that constructs this object, so
	 * construction needs a looper thread, and posted tasks run there.
	 */
	private Handler handler = new Handler();
	private ImageButton menuButton = null;
	private TextView partingLineView = null;
	LinearLayout topListView = null;
	String marketPackage = "com.android.vending";
	/**
	 * These are the return codes of hasInstalledMarket.
	 */
	private int marketNotInstalled = 0;
	private int marketInstalled = 1;
	JSONArray packagesJson = null;
	private TextView titleView = null;
	private Handler mainHandler = null;
	private Activity activity = null;
	AccountManager accountHelper = null;
	String clientId = null;
	String clientSecret = null;
	int requestCode = 0;
	String userId = null;
	LogoutCallback callback = null;
	private String token = null;

	public UserCenterJavaScript(Activity activity, WebView webView, TextView titleView,
			Handler mainHandler, ImageButton menuButton, TextView partingLineView,
			LinearLayout topListView, String clientId, String clientSecret, int requestCode,
			String userId, LogoutCallback callback, String token) {
		this.activity = activity;
		this.context = activity;
		this.webView = webView;
		this.titleView = titleView;
		this.menuButton = menuButton;
		this.partingLineView = partingLineView;
		this.mainHandler = mainHandler;
		this.topListView = topListView;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.requestCode = requestCode;
		this.userId = userId;
		this.callback = callback;
		// The array starts empty, so getPackages returns [] until a launcher-app request finishes.
		packagesJson = new JSONArray();
		this.token = token;
		// The list thread may still be running when hasInstalledMarket is called; that method
		// builds the list itself if appList is still null.
		new PackageListThread(this).start();
		accountHelper = AccountManager.getInstance(context);
	}

	public void onAccountLogout() {
		handler.post(new LogoutTask(this));
	}

	public void onResult() {
		handler.post(new InitPackagesTask(this));
	}

	final ArrayList<AppInfo> getInstalledApps() {
		/* 返回值 */
		ArrayList<AppInfo> res = new ArrayList<AppInfo>();
		/*
		 * 通过PackageManager,获得已经安装的应用程序的PackageInfo类对象
		 */
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			AppInfo appInfo = new AppInfo();
			appInfo.appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager())
					.toString();
			appInfo.packageName = packageInfo.packageName;
			res.add(appInfo);
		}
		return res;
	}

	static JSONArray getLauncherApps(Context context) {
		JSONArray packagesJson = new JSONArray();
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Without this flag appInfo.metaData is null, and no app would be listed.
		int flag = PackageManager.GET_META_DATA; // 获取meta-data
		List<ResolveInfo> all = packageManager.queryIntentActivities(intent, flag);
		// Entries are made per launcher activity, so a package with two launcher activities that
		// declares the key is listed twice.
		for (ResolveInfo app : all) {
			ActivityInfo activity = app.activityInfo;
			ApplicationInfo appInfo = activity.applicationInfo;
			if (appInfo != null) {
				String packageName = appInfo.packageName;
				String appName = appInfo.loadLabel(context.getPackageManager()).toString();
				if (null != appInfo.metaData) {
					String key = appInfo.metaData.getString("GAccountKey");
					// Only apps whose manifest meta-data holds a non-empty GAccountKey string are
					// added, each as an object with appname and pname.
					if (!TextUtils.isEmpty(key)) {
						JSONObject appJson = new JSONObject();
						try {
							appJson.put("appname", appName);
							appJson.put("pname", packageName);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						packagesJson.put(appJson);
					}
				}
			}
		}
		return packagesJson;
	}

	public int hasInstalledMarket() {
		int res = marketNotInstalled;
		if (appList == null) {
			appList = getInstalledApps();
		}
		// The scan covers the whole list even after a match, and the result is 1 if any entry
		// equals marketPackage, otherwise 0.
		for (AppInfo ai : appList) {
			if (ai.packageName.equals(marketPackage)) {
				res = marketInstalled;
			}
		}
		return res;
	}

	public void openMarket(String url) {
		new OpenMarketThread(this, url).start();
	}

	public String getPackages() {
		return packagesJson.toString();
	}

	public void openActivity(String packageName) {

		new OpenAppThread(this, packageName).start();
	}

	public void openDownload(String url) {
		new OpenDownloadThread(this, url).start();
	}

	public void requestGoAccountPackage() {
		new GoAccountPackageThread(this).start();
	}

	@Override
	public void AccountLogOutSuccess() {
	}

	@Override
	public void logOutError(int errorCode) {
	}

	/**
	 * Hides the top list with a posted task, loads the URL, then installs a new client with no
	 * bridge. Pages reached this way therefore never get the usercenter interface from the title
	 * check.
	 */
	public void dispatcherTo(String url, String from) {
		if (topListView != null) {
			handler.post(new HideTopListTask(this));
		}
		webView.loadUrl(url);
		webView.setWebViewClient(new UserCenterWebViewClient(webView, mainHandler, titleView,
				menuButton, partingLineView, activity, token, null));
	}
}
