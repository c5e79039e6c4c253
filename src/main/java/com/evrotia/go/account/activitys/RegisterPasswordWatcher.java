/*
 * Clears the password error as the user edits: on each text change, if both the error text and the
 * icon are shown, both are set to GONE. The other callbacks do nothing.
 */
package com.evrotia.go.account.activitys;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class RegisterPasswordWatcher implements TextWatcher {
	final RegisterActivity activity;
	
	RegisterPasswordWatcher(RegisterActivity reg) {
		activity = reg;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if (activity.passwordErrorText.isShown() && activity.passwordErrorIcon.isShown()) {
			activity.passwordErrorText.setVisibility(View.GONE);
			activity.passwordErrorIcon.setVisibility(View.GONE);
		}
	}
	
}
