/*
 * Base for registration screens. onCreate reads the app key, secret, request code, extra info and
 * url type from the launching intent. Subclasses call setAccountInfo and then sendRegisterRequest,
 * which shows a progress dialog and runs a TicketRequest built with this activity. The Callback
 * methods close that dialog and then either hand the returned ticket to AccountManager and finish,
 * or report an error code. openUserAgreement and openPrivacyPolicy open BrowerActivity on a URL
 * formed from the locale tag.
 */
package com.evrotia.go.account.activitys;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import com.evrotia.go.account.AccountManager;
import com.evrotia.go.account.LoginCallback;
import com.evrotia.go.account.net.ApiUrls;
import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.net.RegisterRequestBuilder;
import com.evrotia.go.account.model.AccountInfo;
import com.evrotia.go.account.model.ExtraInfo;
import com.evrotia.go.account.model.LoginResult;
import com.evrotia.go.account.request.TicketRequest;
import com.evrotia.go.account.request.task.Callback;
import com.evrotia.go.account.request.task.Response;

import org.json.JSONObject;

public class GAccountRegisterBaseActivity extends GAccountBaseActivity implements Callback {
	private ProgressDialog		progressDialog;
	/**
	 * Stays -1 when the intent carries no requestCode, and is passed through unchanged to
	 * AccountManager.
	 */
	private int					requestCode				= -1;
	private String				appKey					= null;
	private String				secret					= null;
	private ExtraInfo			extraInfo				= null;
	/**
	 * Locale tag set in onCreate and appended directly to the agreement and privacy URLs.
	 */
	private String				language				= "";
	private AccountManager		accountManager;
	private int					urlType;
	private LoginCallback		loginCallback;
	private AccountInfo			accountInfo;

	@Override
	public final void onFailure() {
		// Relies on sendRegisterRequest having created progressDialog before any callback arrives.
		progressDialog.dismiss();
		accountManager.notifyError(-4001);
	}

	@Override
	public final void onResponse(Response response) {
		// Dismissed only if it is still showing.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// A response of any other type is ignored, and the screen stays open.
		if (response instanceof LoginResult) {
			LoginResult result = (LoginResult) response;
			// Status 1 means success: the ticket, key, secret and request code go to
			// AccountManager and the screen closes. Any other status forwards response.errorCode
			// and the screen stays open for another try.
			if (response.status == 1) {
				accountManager.handleTicket(result.ticket, appKey, secret, requestCode, result);
				finish();
			} else {
				accountManager.notifyError(response.errorCode);
			}

		}
	}

	protected final void setAccountInfo(AccountInfo info) {
		this.accountInfo = info;
	}

	@Override
	public final void onNoResponse() {
		progressDialog.dismiss();
		accountManager.notifyError(4003);
	}

	/**
	 * Restarts the AccountManager flow with this screen's key, secret, request code, extra info
	 * and callback, then closes this screen.
	 */
	protected final void submitRegister() {
		accountManager.startActivityWithCallback(appKey, secret, requestCode, extraInfo, loginCallback);
		finish();
	}

	protected final void sendRegisterRequest() {
		// Does nothing until setAccountInfo has supplied data, so subclasses must call that first.
		if (accountInfo != null) {
			String title = getString(getStringId("go_account_loading_title"));
			String msg = getString(getStringId("go_account_loading_text_register"));
			// Any dialog left from an earlier request is dismissed, so the field only ever holds
			// the current one.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			progressDialog = ProgressDialog.show(this, title, msg);
			JSONObject requestParams = RegisterRequestBuilder.buildRegisterRequest(this, accountInfo, appKey, extraInfo);
			TicketRequest request = new TicketRequest(this, this, appKey, secret);
			request.execute(new JSONObject[] { requestParams });
		}

	}

	protected final void openUserAgreement() {
		Intent intent = new Intent(getApplicationContext(), BrowerActivity.class);
		// For language en the URL is agreementUrl followed directly by en; no separator is added
		// here.
		String url = ApiUrls.agreementUrl + language;
		intent.putExtra("url", url);
		// The flag is 1 here and 2 in openPrivacyPolicy, which tells the two launches of
		// BrowerActivity apart.
		intent.putExtra("flag", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Creates ExtraInfo lazily, so a key can be stored even when the launching intent carried
	 * none.
	 */
	protected final void addExtraInfo(String key) {
		if (extraInfo == null) {
			extraInfo = new ExtraInfo();
		}
		extraInfo.setUrgtct(key);
	}

	protected final void openPrivacyPolicy() {
		Intent intent = new Intent(getApplicationContext(), BrowerActivity.class);
		String url = ApiUrls.privacyUrl + language;
		intent.putExtra("url", url);
		intent.putExtra("flag", 2);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		accountManager = AccountManager.getInstance(getApplicationContext());
		language = DeviceInfo.getLocaleTag();
		Intent intent = getIntent();
		// Without an intent the fields keep their defaults: null key, secret and extra info,
		// request code -1 and url type 0.
		if (intent != null) {
			appKey = intent.getStringExtra("appkey");
			secret = intent.getStringExtra("secret");
			requestCode = intent.getIntExtra("requestCode", -1);
			extraInfo = (ExtraInfo) intent.getSerializableExtra("extrainfo");
			urlType = intent.getIntExtra("url", 0);
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissed here so that a dialog still showing when the screen closes does not outlive
		// the activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
