/*
 * Hides the account field's error text and icon as soon as the text changes, but only when both
 * are shown. The before and after callbacks do nothing.
 */
package com.evrotia.go.account.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 
 * <br>类描述: 文本框监听器
 */
final class LoginAccountWatcher implements TextWatcher {
	final LoginActivity activity;
	
	/**
	 * 构造函数
	 * @param lg 外部类引用
	 */
	LoginAccountWatcher(LoginActivity lg) {
		activity = lg;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// isShown also needs every ancestor to be visible, so a hidden parent skips the hiding.
		if (activity.emailErrorText.isShown() && activity.emailErrorIcon.isShown()) {
			activity.emailErrorText.setVisibility(View.GONE);
			activity.emailErrorIcon.setVisibility(View.GONE);
		}
	}

}
