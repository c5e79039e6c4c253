/*
 * Dispatches clicks on the registration screen by matching view ids looked up by name. Both
 * show-password controls toggle password visibility, the two link text views open the privacy
 * policy or the user agreement, and two separate views both submit the registration.
 */
package com.evrotia.go.account.activitys;

import android.view.View;

/** 
 * <br>类描述: 点击事件响应
 */
final class RegisterClickListener implements View.OnClickListener {
	final RegisterActivity activity;
	
	RegisterClickListener(RegisterActivity reg) {
		activity = reg;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == activity.getViewId("go_account_shows_password_textview")) {
			RegisterActivity.togglePasswordVisible(activity);
		}
		if (v.getId() == activity.getViewId("go_account_shows_password_checkbox")) {
			RegisterActivity.togglePasswordVisible(activity);
		}
		if (v.getId() == activity.getViewId("go_account_shows_password_brower_privacy_textview")) {
			activity.openPrivacyPolicy();
		}
		if (v.getId() == activity.getViewId("go_account_shows_password_brower_user_textview")) {
			activity.openUserAgreement();
		}
		if (v.getId() == activity.getViewId("login_sys_linearlayout")) {
			activity.submitRegister();
		}
		if (v.getId() == activity.getViewId("go_account_register_top_right_button")) {
			activity.submitRegister();
		}
	}
	
}
