/*
 * Handles focus changes on the registration email, nickname and password fields, sharing scroll
 * and timer state held on RegisterActivity. Gaining focus posts that field's scroll runnable and
 * starts the activity's timer if none is set. When the field's error icon is already shown, it
 * also re-checks the input and shows the message. Losing focus cancels the timer through
 * RegisterActivity.cancelTimer, re-checks the input and hides the error text. Fields are matched
 * by comparing the view's id with each input's own id.
 */
package com.evrotia.go.account.activitys;

import android.view.View;

final class RegisterFocusListener implements View.OnFocusChangeListener {
	final RegisterActivity activity;
	/**
	 * Last message shown by a focus gain; it is only written here.
	 */
	private String lastError;
	
	RegisterFocusListener(RegisterActivity reg) {
		activity = reg;
		lastError = null;
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		if (view.getId() == activity.emailInput.getId()) {
			String input = activity.emailInput.getText().toString();
			if (hasFocus) {
				activity.scrollRunnable = RegisterActivity.createViewRunnable(activity, 110);
				activity.handler.post(activity.scrollRunnable);
				// Starts a timer only when the activity's timer field is null, so repeated focus
				// gains do not stack timers.
				if (activity.timer == null) {
					RegisterActivity.startTimer(activity);
				}
				if (activity.emailErrorIcon.isShown()) {
					lastError = RegisterActivity.checkEmail(activity, input);
					RegisterActivity.showErrorText(activity.emailErrorText, lastError);
				}
			} else {
				// The email background is reset when the email field loses focus, and also
				// whenever the nickname or password field gains focus.
				activity.emailInput.setBackgroundResource(activity.getDrawableId("go_account_edittext"));
				RegisterActivity.cancelTimer(activity);
				RegisterActivity.checkEmail(activity, input);
				if (activity.emailErrorText.isShown()) {
					activity.emailErrorText.setVisibility(View.GONE);
				}
			}
		}
		if (view.getId() == activity.petnameInput.getId()) {
			String input = activity.petnameInput.getText().toString();
			if (hasFocus) {
				activity.emailInput.setBackgroundResource(activity.getDrawableId("go_account_edittext"));
				activity.scrollRunnable = RegisterActivity.createViewRunnable(activity, 170);
				activity.handler.post(activity.scrollRunnable);
				if (activity.timer == null) {
					RegisterActivity.startTimer(activity);
				}
				// As with email, an already visible error icon triggers a fresh check and message.
				if (activity.petnameErrorIcon.isShown()) {
					lastError = RegisterActivity.checkPetname(activity, input);
					RegisterActivity.showErrorText(activity.petnameErrorText, lastError);
				}
			} else {
				RegisterActivity.cancelTimer(activity);
				RegisterActivity.checkPetname(activity, input);
				if (activity.petnameErrorText.isShown()) {
					activity.petnameErrorText.setVisibility(View.GONE);
				}
			}
		}
		if (view.getId() == activity.passwordInput.getId()) {
			String input = activity.passwordInput.getText().toString();
			if (hasFocus) {
				activity.emailInput.setBackgroundResource(activity.getDrawableId("go_account_edittext"));
				activity.scrollRunnable = RegisterActivity.createViewRunnable(activity, 230);
				activity.handler.post(activity.scrollRunnable);
				if (activity.timer == null) {
					RegisterActivity.startTimer(activity);
				}
				if (activity.passwordErrorIcon.isShown()) {
					lastError = RegisterActivity.checkPassword(activity, input);
					RegisterActivity.showErrorText(activity.passwordErrorText, lastError);
				}
			} else {
				// Cancelling first stops any pending timer before the password is re-checked.
				RegisterActivity.cancelTimer(activity);
				RegisterActivity.checkPassword(activity, input);
				if (activity.passwordErrorText.isShown()) {
					activity.passwordErrorText.setVisibility(View.GONE);
				}
			}
		}
	}

}
