/*
 * Base for login screens. Subclasses store the account with setUserInfo and call startLogin, which
 * shows a progress dialog and runs a TicketRequest with an HMAC validate code built from the
 * account and app key. The request reports back through the Callback methods here, which dismiss
 * the dialog and then either hand the ticket to AccountManager and finish, or report an error
 * code. appKey, secret, extraInfo and requestCode come from the launching intent in onCreate and
 * are reused by the request and by returnResult.
 */
package com.evrotia.go.account.activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.go.account.AccountManager;
import com.evrotia.go.account.LoginCallback;
import com.evrotia.go.account.model.AccountTicket;
import com.evrotia.go.account.model.AccountInfo;
import com.evrotia.go.account.model.ExtraInfo;
import com.evrotia.go.account.model.LoginResult;
import com.evrotia.go.account.request.TicketRequest;
import com.evrotia.go.account.request.task.AsyncRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Response;
import com.evrotia.go.account.util.HmacSha1;
import com.evrotia.go.account.net.ApiUrls;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.net.RegisterRequestBuilder;

import org.json.JSONObject;

/**
 * 登录界面基类
 */
public class GAccountLoginBaseActivity extends GAccountBaseActivity implements
		Callback
{
	private ProgressDialog	progressDialog;
	private String			appKey;
	private String			secret;
	private AccountInfo		userInfo;
	/**
	 * Stays -1 when the intent has no requestCode.
	 */
	private int				requestCode	= -1;		;
	private LoginCallback	loginCallback;
	private ExtraInfo		extraInfo;
	private AccountManager	accountManager;
	private AccountTicket		ticket;

	/**
	 * 请求失败 当返回内容无法解析时调用
	 */
	@Override
	public final void onFailure()
	{
		// progressDialog is created in startLogin; this callback relies on that having run.
		progressDialog.dismiss();
		// -4001 reports a reply that could not be parsed; onNoResponse reports 4003 for an empty
		// one.
		accountManager.notifyError(-4001);
		;
	}

	/**
	 * 请求成功 比如:用户不存在的时候也是成功的
	 */
	@Override
	public final void onResponse(final Response response)
	{
		if (progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		if (response instanceof LoginResult)
		{
			final LoginResult result = (LoginResult) response;
			// Status 1 passes the ticket and full result on and closes the screen. Any other
			// status reports the server's error code and leaves the screen open for another try.
			if (result.status == 1)
			{
				accountManager.handleTicket(result.ticket, appKey, secret,
						requestCode, result);
				finish();
			}
			else
			{
				accountManager.notifyError(result.errorCode);
			}
		}
	}

	/**
	 * 设置用户资料表信息
	 * 
	 * @param userInfo
	 */
	protected final void setUserInfo(final AccountInfo userInfo)
	{
		this.userInfo = userInfo;
	}

	/**
	 * 请求返回空的时候调用
	 */
	@Override
	public final void onNoResponse()
	{
		progressDialog.dismiss();
		accountManager.notifyError(4003);
	}

	/**
	 * 开始登录，调用此函数前请先setUserInfo，否则此函数不起任何作用
	 */
	protected final void startLogin()
	{
		if (userInfo == null)
		{
			return;
		}
		final String title = getString(getStringId("go_account_loading_title"));
		final String message = getString(getStringId("go_account_loading_text_login"));
		// Any earlier dialog is dismissed first, so a repeated login leaves only one on screen.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		progressDialog = ProgressDialog.show(this, title, message);
		final Context context = getApplicationContext();

		// 构造登录校验码
		final String compare = userInfo.name + "&" + userInfo.password + "&" + userInfo.accountType + "&" + appKey;
		final String validateCode = HmacSha1.hmacSha1(compare, secret);

		final JSONObject msg = RegisterRequestBuilder.buildLoginRequest(context, appKey,
				validateCode, userInfo, extraInfo);
		final AsyncRequest request = new TicketRequest(context, this, appKey, secret);
		request.execute(new JSONObject[] { msg });
	}

	protected final void returnResult()
	{
		// Hands the same app parameters and callback on to the register screen, then closes this
		// one.
		accountManager.startRegisterActivity(appKey, secret, requestCode,
				extraInfo, loginCallback);
		finish();
	}

	/**
	 * 打开浏览器
	 */
	protected final void openBrowser()
	{
		final String lang = DeviceInfo.getLocaleTag();
		String consumer_key = null;
		consumer_key = AccountManager.getInstance(getApplicationContext())
				.getAppKey(this);
		// Service page URL with the locale and app key appended as query parameters.
		final String url = ApiUrls.serviceInfoUrl + "&lang=" + lang + "&consumer_key="
				+ consumer_key;
		final Intent intent = new Intent(getApplicationContext(),
				BrowerActivity.class);
		intent.putExtra("url", url);
		// Flag 3 falls into BrowerActivity's default branch, which titles the page with the
		// get-password string.
		intent.putExtra("flag", 3);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		accountManager = AccountManager.getInstance(getApplicationContext());
		if (intent != null)
		{
			appKey = intent.getStringExtra("appkey");
			secret = intent.getStringExtra("secret");
			extraInfo = (ExtraInfo) intent.getSerializableExtra("extrainfo");
			requestCode = intent.getIntExtra("requestCode", -1);
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing on destroy keeps the dialog window from outliving the activity.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
