/*
 * Runs the registration form for email, nickname and password. onCreate picks a Chinese or English
 * layout from the locale tag, finds every view by resource name, and applies the initial password
 * visibility. It then attaches focus, click and text listeners that each receive this activity.
 * The static helpers are what that listener code calls: check methods set tick and error icons and
 * return a message or null, and togglePasswordVisible swaps the input's transformation and
 * checkbox image. startTimer and cancelTimer schedule and tear down a 250 ms RegisterHideTimerTask
 * and the posted scroll runnable. saveInputHistory writes the same ACCOUNT_GOACCOUNT_INPUT file
 * that LoginActivity reads.
 */
package com.evrotia.go.account.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.go.account.net.DeviceInfo;
import com.evrotia.go.account.errors.WriteException;
import com.evrotia.go.account.util.FileStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class RegisterActivity extends GAccountRegisterBaseActivity {
	ImageView					checkboxIcon			= null;
	EditText					passwordInput			= null;
	EditText					petnameInput			= null;
	AutoCompleteTextView		emailInput				= null;
	ScrollView					scrollView				= null;
	ImageView					emailErrorIcon			= null;
	ImageView					petnameErrorIcon		= null;
	ImageView					passwordErrorIcon		= null;
	ImageView					emailRightIcon			= null;
	ImageView					petnameRightIcon		= null;
	ImageView					passwordRightIcon		= null;
	TextView					emailErrorText			= null;
	TextView					petnameErrorText		= null;
	TextView					passwordErrorText		= null;
	private TextView			topRightButton			= null;
	final private int			limit					= 100;
	/**
	 * True means the password shows as clear text. onCreate applies the matching transformation
	 * and icon, and togglePasswordVisible flips the flag.
	 */
	boolean						passwordVisible			= true;
	String						lastSuggestedInput;
	/**
	 * cancelTimer removes this runnable from handler, so anything posted for scrolling must be
	 * stored here to be cancelled.
	 */
	Runnable					scrollRunnable				= null;
	/**
	 * timer and timerTask are created by startTimer, and cancelTimer cancels and nulls both.
	 */
	Timer						timer					= null;
	TimerTask					timerTask				= null;
	int							startTime				= 0;
	int							submitTime					= 0;
	Handler						handler					= null;
	private EmailSuggestAdapter	emailAdapter			= null;
	public List<String>			inputHistory			= null;
	private View.OnFocusChangeListener	focusListener		= new RegisterFocusListener(this);
	private View.OnClickListener	clickListener			= new RegisterClickListener(this);

	static Runnable createViewRunnable(RegisterActivity activity, int scrollY) {
		return new RegisterScrollRunnable(activity, scrollY);
	}

	// 校验邮箱，返回错误提示，通过时返回 null
	static String checkEmail(RegisterActivity activity, String email) {
		String error;
		if (TextUtils.isEmpty(email)) {
			activity.emailRightIcon.setVisibility(View.GONE);
			activity.emailErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_email_null"));
		} else if (!email.matches("^[a-z0-9A-Z]([-|\\.\\_]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$")) {
			activity.emailRightIcon.setVisibility(View.GONE);
			activity.emailErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_email_incorrect"));
		} else {
			activity.emailErrorIcon.setVisibility(View.GONE);
			activity.emailRightIcon.setVisibility(View.VISIBLE);
			error = null;
		}
		return error;
	}

	static void showErrorText(TextView view, String text) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	// 校验昵称，返回错误提示，通过时返回 null
	static String checkPetname(RegisterActivity activity, String petname) {
		// Nickname rule: 1 to 24 characters. A 24-character name passes and a 25-character name
		// gets the over-limit message.
		String error;
		if (TextUtils.isEmpty(petname)) {
			activity.petnameErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_register_petname_null"));
		} else if (petname.length() > 24) {
			activity.petnameErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_register_petname_long_than_limit"));
		} else {
			activity.petnameErrorIcon.setVisibility(View.GONE);
			activity.petnameRightIcon.setVisibility(View.VISIBLE);
			error = null;
		}
		return error;
	}

	// 校验密码，返回错误提示，通过时返回 null
	static String checkPassword(RegisterActivity activity, String password) {
		// Checks run in this order: empty, then over 16, then under 6. So a 5-character password
		// gets the less-than-six message, a 17-character one gets the over-limit message, and 6 to
		// 16 characters pass.
		String error;
		if (TextUtils.isEmpty(password)) {
			activity.passwordErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_register_password_null"));
		} else if (password.length() > 16) {
			activity.passwordErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_register_password_lang_than_limit"));
		} else if (password.length() < 6) {
			activity.passwordErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_register_password_less_than_six"));
		} else {
			activity.passwordErrorIcon.setVisibility(View.GONE);
			activity.passwordRightIcon.setVisibility(View.VISIBLE);
			error = null;
		}
		return error;
	}

	/**
	 * Makes a new Timer on each call but reuses any existing timerTask. A TimerTask can be
	 * scheduled only once, so cancelTimer must null it before startTimer runs again. The task runs
	 * once, 250 ms later, on the Timer's own thread.
	 */
	static void startTimer(RegisterActivity activity) {
		activity.timer = new Timer();
		if (activity.timerTask == null) {
			activity.timerTask = new RegisterHideTimerTask(activity);
		}
		activity.timer.schedule(activity.timerTask, 250L);
	}

	/**
	 * Duplicates are skipped, then the whole list is written to ACCOUNT_GOACCOUNT_INPUT; a write
	 * failure is only logged.
	 */
	static void saveInputHistory(RegisterActivity activity, String input) {
		if (activity.inputHistory == null) {
			activity.inputHistory = new ArrayList<String>();
		}
		if (!activity.inputHistory.contains(input)) {
			activity.inputHistory.add(input);
		}
		JSONArray inputsJson = new JSONArray();
		for (String item : activity.inputHistory) {
			inputsJson.put(item);
		}
		try {
			FileStore.writeFile(activity, inputsJson.toString(), "ACCOUNT_GOACCOUNT_INPUT");
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Cancelling and nulling both the timer and the task lets the next startTimer create a fresh
	 * TimerTask instead of reusing a cancelled one.
	 */
	static void cancelTimer(RegisterActivity activity) {
		activity.handler.removeCallbacks(activity.scrollRunnable);
		if (activity.timer != null) {
			activity.timer.cancel();
			activity.timer = null;
		}
		if (activity.timerTask != null) {
			activity.timerTask.cancel();
			activity.timerTask = null;
		}
	}

	/**
	 * The checkbox1 icon with PasswordTransformationMethod masks the text, while the light icon
	 * with HideReturnsTransformationMethod shows it.
	 */
	static void togglePasswordVisible(RegisterActivity activity) {
		if (activity.passwordVisible) {
			activity.checkboxIcon.setBackgroundResource(activity.getDrawableId("go_account_checkbox1"));
			activity.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			activity.passwordVisible = false;
		} else {
			activity.checkboxIcon.setBackgroundResource(activity.getDrawableId("go_account_checkboxlight"));
			activity.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			activity.passwordVisible = true;
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any tag other than zh-CN, such as en-US, gets the English layout, so both layouts must
		// define the view names looked up below.
		String language = DeviceInfo.getLocaleTag();
		if (language.equals("zh-CN")) {
			setContentView(this.getLayoutId("go_account_register_cn"));
		} else {
			setContentView(this.getLayoutId("go_account_register_en"));
		}
		startTime = (int) System.currentTimeMillis();
		checkboxIcon = (ImageView) findViewById(this.getViewId("go_account_shows_password_checkbox"));
		emailInput = (AutoCompleteTextView) findViewById(this.getViewId("go_account_register_email_edittext"));
		emailInput.setBackgroundResource(this.getDrawableId("go_account_edittext_light"));
		emailAdapter = new EmailSuggestAdapter(this, getApplicationContext(), this.getLayoutId("go_account_filter_item"));
		emailInput.setAdapter(emailAdapter);

		petnameInput = (EditText) findViewById(this.getViewId("go_account_register_petname_edittext"));
		passwordInput = (EditText) findViewById(this.getViewId("go_account_register_password_edittext"));
		scrollView = (ScrollView) findViewById(this.getViewId("go_account_user_scrollview"));
		emailErrorIcon = (ImageView) findViewById(this.getViewId("go_account_email_error"));
		petnameErrorIcon = (ImageView) findViewById(this.getViewId("go_account_petname_error"));
		passwordErrorIcon = (ImageView) findViewById(this.getViewId("go_account_password_error"));
		emailRightIcon = (ImageView) findViewById(this.getViewId("go_account_email_right"));
		petnameRightIcon = (ImageView) findViewById(this.getViewId("go_account_petname_right"));
		passwordRightIcon = (ImageView) findViewById(this.getViewId("go_account_password_right"));
		emailErrorText = (TextView) findViewById(this.getViewId("go_account_register_email_errorbox"));
		petnameErrorText = (TextView) findViewById(this.getViewId("go_account_register_petname_errorbox"));
		passwordErrorText = (TextView) findViewById(this.getViewId("go_account_register_password_errorbox"));
		topRightButton = (TextView) findViewById(this.getViewId("go_account_register_top_right_button"));
		scrollView = (ScrollView) findViewById(this.getViewId("go_account_user_scrollview"));
		handler = new Handler();
		// passwordVisible starts true, so the password is first shown as clear text with the light
		// checkbox.
		if (passwordVisible) {
			checkboxIcon.setBackgroundResource(getDrawableId("go_account_checkboxlight"));
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			checkboxIcon.setBackgroundResource(getDrawableId("go_account_checkbox1"));
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		TextView registerButton = (TextView) findViewById(this.getViewId("go_account_register_button"));
		registerButton.setOnClickListener(new RegisterSubmitListener(this));
		TextView showsPasswordBrowerUserTextView = (TextView) findViewById(this.getViewId("go_account_shows_password_brower_user_textview"));
		// The agreement and privacy labels are wrapped in an underline tag and parsed as HTML so
		// they appear underlined.
		showsPasswordBrowerUserTextView.setText(Html.fromHtml("<u>" + getString(getStringId("go_account_brower_user")) + "</u>"));
		TextView showsPasswordBrowerPrivacyTextView = (TextView) findViewById(this.getViewId("go_account_shows_password_brower_privacy_textview"));
		showsPasswordBrowerPrivacyTextView.setText(Html.fromHtml("<u>" + getString(getStringId("go_account_brower_privacy")) + "</u>"));
		TextView showsPasswordTextview = (TextView) findViewById(this.getViewId("go_account_shows_password_textview"));
		// One RegisterClickListener instance gets clicks from five views: the privacy label, the
		// checkbox icon, the agreement label, the show-password label and the top-right button.
		showsPasswordBrowerPrivacyTextView.setOnClickListener(clickListener);
		checkboxIcon.setOnClickListener(clickListener);
		showsPasswordBrowerUserTextView.setOnClickListener(clickListener);
		showsPasswordTextview.setOnClickListener(clickListener);
		topRightButton.setOnClickListener(clickListener);
		// All three inputs share one focus listener, and each input gets its own text watcher.
		emailInput.setOnFocusChangeListener(focusListener);
		petnameInput.setOnFocusChangeListener(focusListener);
		passwordInput.setOnFocusChangeListener(focusListener);
		emailInput.addTextChangedListener(new RegisterEmailWatcher(this));
		petnameInput.addTextChangedListener(new RegisterPetnameWatcher(this));
		passwordInput.addTextChangedListener(new RegisterPasswordWatcher(this));
	}

	@Override
	protected void onDestroy() {
		// Stops the pending timer task and the scroll runnable before the screen's views are torn
		// down.
		cancelTimer(this);
		super.onDestroy();
	}

}
