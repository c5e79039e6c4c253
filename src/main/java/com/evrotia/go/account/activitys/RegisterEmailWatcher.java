/*
 * Sets the email field's autocomplete threshold from the position of '@' and hides the email error
 * once the text changes.
 */
package com.evrotia.go.account.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/** 
 * <br>类描述: 检测是否有@
 */
final class RegisterEmailWatcher implements TextWatcher {
	final RegisterActivity activity;
	
	/**
	 * 构造函数
	 * @param reg 外部类引用
	 */
	RegisterEmailWatcher(RegisterActivity reg) {
		activity = reg;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Empty text keeps the previous threshold.
		if (s.length() > 0) {
			int endIndex = activity.emailInput.getText().toString().indexOf("@");
			if (endIndex != -1) {
				// Example: 'bob@' puts '@' at index 3, giving threshold 2. With '@' first the
				// value is -1, which AutoCompleteTextView raises to 1. Without '@', a threshold of
				// 100 keeps suggestions from appearing for shorter text.
				activity.emailInput.setThreshold(endIndex - 1);
			} else {
				activity.emailInput.setThreshold(100);
			}
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.emailErrorText.isShown() && activity.emailErrorIcon.isShown()) {
			activity.emailErrorText.setVisibility(View.GONE);
			activity.emailErrorIcon.setVisibility(View.GONE);
		}
	}

}
