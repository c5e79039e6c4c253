/*
 * Routes clicks on the login screen by comparing the clicked view's id with ids looked up by name:
 * the forgot-password link opens the browser and the top-right button calls returnResult.
 */
package com.evrotia.go.account.activitys;

import android.view.View;

/** 
 * <br>类描述: 点击事件响应
 */
final class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;
	
	/**
	 * 构造函数
	 * @param lg 外部类引用
	 */
	LoginClickListener(LoginActivity lg) {
		activity = lg;
	}

	@Override
	public final void onClick(View v) {
		// 点击“忘记密码”呼出浏览器进入网页
		if (v.getId() == activity.getViewId("go_account_toForgetPassword")) {
			activity.openBrowser();
		}
		// 确认按钮
		if (v.getId() == activity.getViewId("go_account_login_top_right_button")) {
			activity.returnResult();
		}
	}
	
}
