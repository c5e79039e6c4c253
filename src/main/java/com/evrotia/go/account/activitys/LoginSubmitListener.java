/*
 * Handles the email login submit. After a network check it trims both fields and validates them,
 * then either shows one error or builds an AccountInfo, hands it to the activity and starts login.
 */
package com.evrotia.go.account.activitys;

import android.text.TextUtils;
import android.view.View;

import com.evrotia.go.account.model.AccountInfo;
import com.evrotia.go.account.util.NetworkUtils;

/** 
 * <br>类描述: 邮箱登录点击事件监听
 */
final class LoginSubmitListener implements View.OnClickListener {
	final LoginActivity activity;
	
	/**
	 * 构造函数
	 * @param lg 外部类引用
	 */
	LoginSubmitListener(LoginActivity lg) {
		activity = lg;
	}

	@Override
	public final void onClick(View v) {
		// 当网络不可用的时候
		if (!NetworkUtils.checkNetworkAndToast(activity.getApplicationContext(),
				activity.getString(activity.getStringId("go_account_network_not_available")))) {
			// When the network check fails nothing else happens: fields are not read and no login
			// starts.
			return;
		}
		String accountInput = activity.accountInput.getText().toString().trim();
		String passwordInput = activity.passwordInput.getText().toString().trim();
		// 邮箱和密码输入框输入不对的错误提示
		String resultAccount = LoginActivity.checkEmail(activity, accountInput);
		String resultPwd = LoginActivity.checkPassword(activity, passwordInput);
		// Email errors take priority, so a bad password is reported only once the email passes;
		// each click shows at most one error text.
		if (!TextUtils.isEmpty(LoginActivity.checkEmail(activity, accountInput))) {
			LoginActivity.showErrorText(activity.emailErrorText, resultAccount);
		} else if (!TextUtils.isEmpty(LoginActivity.checkPassword(activity, passwordInput))) {
			LoginActivity.showErrorText(activity.passwordErrorText, resultPwd);
		} else {
			AccountInfo info = new AccountInfo();
			info.name = accountInput;
			info.password = passwordInput;
			info.accountType = 1;
			activity.setUserInfo(info);
			activity.startLogin();
			// The account name goes into input history only after login has been started.
			LoginActivity.saveInputHistory(activity, info.name);
		}
	}
	
}
