/*
 * Handles the registration submit. After a network check it trims the nickname, email and password
 * and validates all three. It shows only the first failing message, in the order email, nickname,
 * password. Otherwise it builds an AccountInfo, records the seconds spent on the screen as extra
 * info, sends the request and saves the email to input history.
 */
package com.evrotia.go.account.activitys;

import android.text.TextUtils;
import android.view.View;

import com.evrotia.go.account.model.AccountInfo;
import com.evrotia.go.account.util.NetworkUtils;

/** 
 * <br>类描述: 提交注册点击事件监听
 */
final class RegisterSubmitListener implements View.OnClickListener {
	final RegisterActivity activity;
	
	RegisterSubmitListener(RegisterActivity reg) {
		activity = reg;
	}

	@Override
	public final void onClick(View v) {
		// 当网络不可用的时候
		if (!NetworkUtils.checkNetworkAndToast(activity.getApplicationContext(),
				activity.getString(activity.getStringId("go_account_network_not_available")))) {
			// On a failed network check the fields are not read and nothing is sent.
			return;
		}
		String petnameInput = activity.petnameInput.getText().toString().trim();
		String emailInput = activity.emailInput.getText().toString().trim();
		String pwdInput = activity.passwordInput.getText().toString().trim();
		// 邮箱、昵称和密码输入框输入不对的错误提示
		String resultEmail = RegisterActivity.checkEmail(activity, emailInput);
		String resultPetname = RegisterActivity.checkPetname(activity, petnameInput);
		String resultPwd = RegisterActivity.checkPassword(activity, pwdInput);
		if (!TextUtils.isEmpty(resultEmail)) {
			RegisterActivity.showErrorText(activity.emailErrorText, resultEmail);
		} else if (!TextUtils.isEmpty(resultPetname)) {
			RegisterActivity.showErrorText(activity.petnameErrorText, resultPetname);
		} else if (!TextUtils.isEmpty(resultPwd)) {
			RegisterActivity.showErrorText(activity.passwordErrorText, resultPwd);
		} else {
			AccountInfo info = new AccountInfo();
			info.name = petnameInput;
			info.password = pwdInput;
			info.email = emailInput;
			activity.setAccountInfo(info);
			// The cast keeps only the low 32 bits of the millisecond clock. When startTime is cast
			// the same way, the int subtraction below still gives the elapsed milliseconds,
			// because the wrap cancels out.
			activity.submitTime = (int) System.currentTimeMillis();
			// Integer division drops the fraction: 65999 ms gives 65 seconds.
			long secondsOnScreen = (activity.submitTime - activity.startTime) / 1000;
			String extraStr = String.valueOf(secondsOnScreen);
			activity.addExtraInfo(extraStr);
			activity.sendRegisterRequest();
			// History is saved only after validation passes and the request has been sent.
			RegisterActivity.saveInputHistory(activity, info.email);
		}
	}
	
}
