/*
 * Hosts a WebView page chosen by the launching intent: onCreate reads the url, flag, ticket and
 * key extras, wires the header views and menu, picks a title by flag, and loads the url through a
 * BrowserWebViewClient. Only flag 5 exposes a UserCenterJavaScript bridge to the page as
 * "usercenter" and shows the menu button. The handler, title views and bridge are shared with the
 * web clients. The back key first closes the top option list, then steps back through page
 * history, and a successful logout reported through LogoutCallback closes the screen with
 * RESULT_OK.
 */
package com.evrotia.go.account.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrotia.go.account.AccountManager;
import com.evrotia.go.account.LogoutCallback;
import com.evrotia.go.account.model.AccountProfile;
import com.evrotia.go.account.usercenter.UserCenterJavaScript;
import com.evrotia.go.account.usercenter.UserCenterWebViewClient;
import com.evrotia.go.account.util.AccessTokenStore;
import com.evrotia.go.account.net.BrowserWebViewClient;
import com.evrotia.go.account.net.DeviceInfo;

public class BrowerActivity extends GAccountBaseActivity implements
		LogoutCallback
{

	private String		url				= null;
	/**
	 * Picks the title and whether the user center bridge is installed; it defaults to 1 when the
	 * intent carries no value.
	 */
	private int			flag;
	String				language	= null;
	String				ticket			= null;
	WebView				webView			= null;
	LinearLayout		loadView		= null;
	/**
	 * Created with the activity, so posts from the bridge and web clients run on the thread that
	 * built the activity, normally the main thread.
	 */
	Handler				handler			= new Handler();
	/**
	 * Fixed request number handed to the user center bridge.
	 */
	private final int	requestCode		= 1007;										// 传给用户中心的请求编号
	TextView			titleView		= null;
	ImageButton			menuButton		= null;
	TextView			partingLineView	= null;
	AccountManager		accountManager	= null;
	String				appKey			= null;
	String				consumer_secret	= null;
	LinearLayout		topListView		= null;										// 用户中心顶部OPTION下拉
	private String		userId			= null;										// 用户ID
	private TextView	emailValidateView;												// 邮箱认证項
	private TextView	logoutView;													// 注销項
	/**
	 * Menu state flag; onKeyDown clears it when it closes the option list.
	 */
	boolean				menuShown		= false;
	/**
	 * Stays null unless flag is 5, so the web clients receive null for every other page.
	 */
	UserCenterJavaScript	userCenterBridge = null;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId("go_account_brower"));
		final Intent intent = getIntent();
		if (intent != null)
		{
			url = intent.getStringExtra("url");
			flag = intent.getIntExtra("flag", 1);
			ticket = intent.getStringExtra("ticket");
			appKey = intent.getStringExtra("appkey");
			consumer_secret = intent.getStringExtra("consumer_secret");
		}
		topListView = (LinearLayout) findViewById(getViewId("go_account_browser_top_listview"));
		emailValidateView = (TextView) findViewById(getViewId("go_account_browser_emailvalidate"));
		emailValidateView.setText(getStringId("go_account_emailvalidate"));
		emailValidateView.setOnClickListener(new ConnectionClickListener(this));
		logoutView = (TextView) findViewById(getViewId("go_account_browser_logout"));
		logoutView.setText(getStringId("go_account_logout"));
		logoutView.setOnClickListener(new LogoutClickListener(this));
		// The uid comes from the stored access token, parsed by AccountProfile, and is later
		// passed to the bridge.
		final String authorizion = AccessTokenStore
				.loadAccessToken(getApplicationContext());
		final AccountProfile profile = new AccountProfile(authorizion);
		userId = profile.getUid();
		titleView = (TextView) findViewById(getViewId("go_account_brower_top_msg"));
		menuButton = (ImageButton) findViewById(getViewId("go_account_browser_menu_id"));
		partingLineView = (TextView) findViewById(getViewId("go_account_menu_partingline"));
		webView = (WebView) findViewById(getViewId("go_account_brower_webview"));
		loadView = (LinearLayout) findViewById(getViewId("load_view"));
		// The loading view starts visible and is handed to the BrowserWebViewClient together with
		// the page.
		loadView.setVisibility(View.VISIBLE);
		menuButton.setOnClickListener(new MenuToggleClickListener(this));
		language = DeviceInfo.getLocaleTag();
		accountManager = AccountManager.getInstance(this);
		final WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportMultipleWindows(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// touchListener is a field initializer, so it is already set here even though it is
		// declared below onCreate.
		webView.setOnTouchListener(touchListener);
		webView.setWebChromeClient(new BrowserProgressClient(this));

		// Flag values: 5 gives the user center, 2 privacy, 4 password change and 1 the brower_user
		// title. Any other value, such as the 3 sent by openBrowser, gets the get-password title.
		if (flag == 5)
		{ // 用户中心
			menuButton.setVisibility(View.VISIBLE);
			partingLineView.setVisibility(View.VISIBLE);
			titleView.setText(getStringId("go_account_usercenter"));
			userCenterBridge = new UserCenterJavaScript(this, webView,
					titleView, handler, menuButton, partingLineView,
					topListView, appKey, consumer_secret, requestCode, userId,
					this, ticket);
			webView.addJavascriptInterface(userCenterBridge, "usercenter");
		}
		else if (flag == 2)
		{
			titleView.setText(getStringId("go_account_brower_privacy"));
		}
		else if (flag == 4)
		{
			titleView.setText(getStringId("go_account_modify_password"));
		}
		else if (flag == 1)
		{
			titleView.setText(getStringId("go_account_brower_user"));
		}
		else
		{
			titleView.setText(getStringId("go_account_get_password"));
		}
		// Set after the branch so it receives the bridge, which is null outside flag 5.
		webView.setWebViewClient(new BrowserWebViewClient(this, webView,
				loadView, language, ticket, appKey, handler,
				userCenterBridge));
		webView.loadUrl(url);
	}

	private final View.OnTouchListener	touchListener	= new HideOnTouchListener(this);

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event)
	{
		// While the option list is open, any key (not only back) just closes it and is consumed.
		if (topListView.isShown())
		{
			topListView.setVisibility(View.GONE);
			menuShown = false;
			return true;
		}
		else
		{
			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
			{
				webView.goBack();
				// After stepping back, the page client is replaced by a UserCenterWebViewClient,
				// so later loads on this screen go through it instead of BrowserWebViewClient.
				webView.setWebViewClient(new UserCenterWebViewClient(webView,
						handler, titleView, menuButton, partingLineView,
						BrowerActivity.this, ticket, userCenterBridge));
				return true;
			}
			else
			{
				return super.onKeyDown(keyCode, event);
			}
		}
	}

	/**
	 * 注销成功
	 */
	@Override
	public void AccountLogOutSuccess()
	{
		// Sets RESULT_OK for the starting activity before closing.
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * 注销失败
	 */
	@Override
	public void logOutError(final int errorCode)
	{
	}
}
