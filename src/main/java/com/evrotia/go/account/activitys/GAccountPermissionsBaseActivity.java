/*
 * Base for the authorization screen. onCreate reads the request token, request secret, offered
 * permissions and app key from the intent. Subclasses show getPermissions, pass the user's choice
 * to setSelectedPermissions and call startRegister, which sends them with a TokenRequest. Every
 * Callback outcome dismisses the progress dialog, reports to AccountManager and finishes, so the
 * screen closes once the request ends.
 */
package com.evrotia.go.account.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.go.account.AccountManager;
import com.evrotia.go.account.model.AccountTicket;
import com.evrotia.go.account.model.Auth;
import com.evrotia.go.account.model.LoginResult;
import com.evrotia.go.account.request.TokenRequest;
import com.evrotia.go.account.request.task.AsyncRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Response;
import com.evrotia.go.account.net.RegisterRequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 授权界面基类
 */
public class GAccountPermissionsBaseActivity extends GAccountBaseActivity
		implements Callback
{
	private List<Auth>			permissions;
	private AccountTicket				ticket;
	private ProgressDialog		progressDialog;
	private int					requestCode		= -1;
	private AccountManager		accountManager;
	private String				appKey;
	/**
	 * Starts empty, so calling startRegister without a prior selection sends an empty list.
	 */
	private List<Auth>			selectedPermissions	= new ArrayList<Auth>();
	private String				requestToken;
	private String				requestSecret;

	protected static void reset()
	{
	}

	/**
	 * 请求失败 在返回内容无法解析时调用
	 */
	@Override
	public final void onFailure()
	{
		progressDialog.dismiss();
		accountManager.notifyError(-4001);
		finish();
	}

	/**
	 * 请求成功 比如:用户参数错误的时候也是成功的
	 */
	@Override
	public final void onResponse(final Response response)
	{
		// The dialog exists because startRegister created it before starting the request that
		// calls back here.
		progressDialog.dismiss();
		if (response instanceof LoginResult)
		{
			final LoginResult result = (LoginResult) response;

			// Status 1 hands the access token, secret and uid to AccountManager; any other status
			// forwards the server error code.
			if (result.status == 1)
			{
				accountManager.notifySuccess(result.tokenHolder.token.getAccessToken(),
						result.tokenHolder.token.getAccessSecret(), result.tokenHolder.token.getUid());

			}
			else
			{
				accountManager.notifyError(result.errorCode);
			}
		}

		// Finishes on success and on error alike.
		finish();
	}

	/**
	 * 设置选择的权限列表
	 * 
	 * @param selectedPermissions
	 */
	protected final void setSelectedPermissions(final List<Auth> selectedPermissions)
	{
		this.selectedPermissions = selectedPermissions;
	}

	/**
	 * 请求返回空的时候调用
	 */
	@Override
	public final void onNoResponse()
	{
		progressDialog.dismiss();
		accountManager.notifyError(4003);
		finish();
	}

	/**
	 * 获取权限列表
	 * 
	 * @return
	 */
	protected final List<Auth> getPermissions()
	{
		return permissions;
	}

	/**
	 * 开始注册，调用此函数前请先setSelectedPermissions(List)
	 */
	protected final void startRegister()
	{
		progressDialog = ProgressDialog.show(this, getString(getStringId("go_account_loading_title")),
				getString(getStringId("go_account_loading_text_register")));
		final JSONObject msg = RegisterRequestBuilder
				.buildAuthorizePermissionsRequest(this, requestToken, selectedPermissions, requestSecret);
		final AsyncRequest request = new TokenRequest(this, this);
		request.execute(new JSONObject[] { msg });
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
			requestCode = intent.getIntExtra("requestCode", -1);
			requestToken = intent.getStringExtra("requestToken");
			requestSecret = intent.getStringExtra("requestSecret");
			// Unchecked cast of the serializable extra; it is null when the intent has none.
			permissions = (List<Auth>) intent.getSerializableExtra("permissions");
			ticket = new AccountTicket(intent.getStringExtra("token"));
		}
	}

	@Override
	protected void onDestroy()
	{
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
