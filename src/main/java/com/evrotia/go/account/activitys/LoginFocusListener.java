/*
 * Reacts to focus changes on the login account and password fields. Gaining focus posts a scroll
 * runnable from LoginActivity.createViewRunnable with a fixed offset, starts a one-shot Timer that
 * removes that runnable after 250 ms through LoginHideTimerTask, and re-checks the field if its
 * error icon is shown. Losing focus removes the runnable and cancels the timer at once, re-checks
 * the input and hides the error text. The scrollRunnable field is shared with LoginHideTimerTask,
 * which reads it from the Timer thread.
 */
package com.evrotia.go.account.activitys;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/** 
 * <br>类描述: 焦点监听
 */
final class LoginFocusListener implements View.OnFocusChangeListener {
	final LoginActivity activity;
	/**
	 * The runnable last posted to the activity's handler; both focus loss and the hide timer
	 * remove it.
	 */
	Runnable scrollRunnable;
	/**
	 * Stays non-null after the timer fires; only cancelHideTimer clears it, so a second focus gain
	 * without a focus loss starts no new timer.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private String lastError;
	
	/**
	 * 构造函数
	 * @param lg 外部类引用
	 */
	LoginFocusListener(LoginActivity lg) {
		activity = lg;
		scrollRunnable = null;
		timer = null;
		timerTask = null;
		lastError = null;
	}
	
	private void startHideTimer() {
		final Timer t = new Timer();
		timer = t;
		if (timerTask == null) {
			timerTask = new LoginHideTimerTask(this);
		}
		final TimerTask task = timerTask;
		// A fresh wrapper is scheduled each time because a TimerTask instance can be scheduled
		// only once. After 250 ms it runs the hide task and then cancels its own Timer, which ends
		// that Timer's thread.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					t.cancel();
				}
			}
		}, 250);
	}
	
	private void cancelHideTimer() {
		// Removing the runnable stops the repeat loop at once instead of waiting for the timer.
		activity.handler.removeCallbacks(scrollRunnable);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}
	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) {
		// 对账号输入框的输入检验
		if (view.getId() == activity.getViewId("go_account_accountInput")) {
			String input = activity.accountInput.getText().toString();
			if (hasFocus) {
				scrollRunnable = LoginActivity.createViewRunnable(activity, 110);
				activity.handler.post(scrollRunnable);
				if (timer == null) {
					startHideTimer();
				}
				// The text is re-checked and its message shown only while an error icon is already
				// visible.
				if (activity.emailErrorIcon.isShown()) {
					lastError = LoginActivity.checkEmail(activity, input);
					LoginActivity.showErrorText(activity.emailErrorText, lastError);
				}
			} else {
				cancelHideTimer();
				LoginActivity.checkEmail(activity, input);
				activity.accountInput.setBackgroundResource(activity.getDrawableId("go_account_edittext"));
				if (activity.emailErrorText.isShown()) {
					activity.emailErrorText.setVisibility(View.GONE);
				}
			}
		}
		// 对密码输入框的输入检验
		if (view.getId() == activity.getViewId("go_account_passwordInput")) {
			String input = activity.passwordInput.getText().toString();
			if (hasFocus) {
				// Resets the account field's background when focus moves to the password field.
				activity.accountInput.setBackgroundResource(activity.getDrawableId("go_account_edittext"));
				scrollRunnable = LoginActivity.createViewRunnable(activity, 200);
				activity.handler.post(scrollRunnable);
				if (timer == null) {
					startHideTimer();
				}
				if (activity.passwordErrorIcon.isShown()) {
					lastError = LoginActivity.checkPassword(activity, input);
					LoginActivity.showErrorText(activity.passwordErrorText, lastError);
				}
			} else {
				cancelHideTimer();
				LoginActivity.checkPassword(activity, input);
				if (activity.passwordErrorText.isShown()) {
					activity.passwordErrorText.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
