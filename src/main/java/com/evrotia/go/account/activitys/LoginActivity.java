/*
 * Builds the email and password login form. onCreate finds views by resource name, restores the
 * last account name from shared preferences, and loads previously typed accounts from the
 * ACCOUNT_GOACCOUNT_INPUT file into an autocomplete list. The static helpers are called with this
 * activity: the check methods switch the icon views and return an error string or null.
 * saveInputHistory appends an entry and rewrites the whole file, which loadInputHistory reads on
 * the next start. The listener classes get this activity and read its package-visible fields.
 */
package com.evrotia.go.account.activitys;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrotia.go.account.errors.ReadException;
import com.evrotia.go.account.errors.WriteException;
import com.evrotia.go.account.util.FileStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LoginActivity extends GAccountLoginBaseActivity {
	EditText				accountInput		= null;
	EditText				passwordInput		= null;
	ImageView				emailErrorIcon		= null;
	ImageView				passwordErrorIcon	= null;
	TextView				emailErrorText		= null;
	TextView				passwordErrorText	= null;
	ImageView				emailRightIcon		= null;
	private TextView		topRightButton		= null;
	Handler					handler				= null;
	ScrollView				scrollView			= null;
	public List<String>		inputHistory		= null;
	/**
	 * Both listeners are created with the instance, before onCreate has assigned the view fields
	 * they use.
	 */
	private View.OnClickListener	clickListener		= new LoginClickListener(this);
	private View.OnFocusChangeListener focusListener = new LoginFocusListener(this);

	static Runnable createViewRunnable(LoginActivity activity, int scrollY) {
		return new LoginScrollRunnable(activity, scrollY);
	}

	// 校验邮箱，返回错误提示，通过时返回 null
	static String checkEmail(LoginActivity activity, String email) {
		String error;
		// Empty input and a failed match both hide the tick icon and show the error icon; only a
		// match reverses them.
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

	/**
	 * Only ever makes the view visible; hiding it again is left to the caller.
	 */
	static void showErrorText(TextView view, String text) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			view.setText(text);
		}
	}

	// 校验密码，返回错误提示，通过时返回 null
	static String checkPassword(LoginActivity activity, String password) {
		// Login checks only that the password is not empty; the length limits exist only on the
		// register form.
		String error;
		if (TextUtils.isEmpty(password)) {
			activity.passwordErrorIcon.setVisibility(View.VISIBLE);
			error = activity.getString(activity.getStringId("go_account_password_null"));
		} else {
			activity.passwordErrorIcon.setVisibility(View.GONE);
			error = null;
		}
		return error;
	}

	static void saveInputHistory(LoginActivity activity, String input) {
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
		// A write failure is only logged, and the in-memory list keeps the new entry.
		try {
			FileStore.writeFile(activity, inputsJson.toString(), "ACCOUNT_GOACCOUNT_INPUT");
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	private void loadInputHistory() {
		if (inputHistory == null) {
			inputHistory = new ArrayList<String>();
		}
		// Reads the file only while the list is empty, so entries already held by this instance
		// are not added twice.
		if (inputHistory.size() <= 0) {
			JSONArray inputsJson = null;
			try {
				String inputsJsonStr = FileStore.readFile(LoginActivity.this, "ACCOUNT_GOACCOUNT_INPUT");
				// A null read, a read or write exception, or invalid JSON all fall back to an
				// empty array, so the history starts empty.
				if (inputsJsonStr != null) {
					inputsJson = new JSONArray(inputsJsonStr);
				} else {
					inputsJson = new JSONArray();
				}
			} catch (ReadException e) {
				inputsJson = new JSONArray();
			} catch (JSONException e) {
				inputsJson = new JSONArray();
			} catch (WriteException e) {
				inputsJson = new JSONArray();
			}
			if (inputsJson != null) {
				for (int i = 0; i < inputsJson.length(); i++) {
					// An element that getString rejects is logged and skipped, and the loop goes
					// on with the next index.
					try {
						inputHistory.add(inputsJson.getString(i));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(this.getLayoutId("go_account_login_view"));
		accountInput = (EditText) findViewById(this.getViewId("go_account_accountInput"));
		accountInput.setBackgroundResource(this.getDrawableId("go_account_edittext_light"));
		passwordInput = (EditText) findViewById(this.getViewId("go_account_passwordInput"));
		emailErrorIcon = (ImageView) findViewById(this.getViewId("go_account_login_email_error"));
		passwordErrorIcon = (ImageView) findViewById(this.getViewId("go_account_login_password_error"));
		emailErrorText = (TextView) findViewById(this.getViewId("go_account_login_email_errorbox"));
		passwordErrorText = (TextView) findViewById(this.getViewId("go_account_login_password_errorbox"));
		emailRightIcon = (ImageView) findViewById(this.getViewId("go_account_login_email_right"));
		topRightButton = (TextView) findViewById(this.getViewId("go_account_login_top_right_button"));
		handler = new Handler();
		scrollView = (ScrollView) findViewById(getViewId("go_account_user_scrollview_login"));
		Context applicationContext = getApplicationContext();
		String account;
		if (applicationContext == null) {
			account = null;
		} else {
			// Restores the last saved account name; the default empty string leaves the input
			// blank.
			account = applicationContext.getSharedPreferences("account_name", Context.MODE_PRIVATE).getString("name", "");
		}
		if (!account.equals("")) {
			accountInput.setText(account);
		}
		View loginButton = findViewById(this.getViewId("go_account_loginBtn"));
		loginButton.setOnClickListener(new LoginSubmitListener(this));
		View forgetPassWord = findViewById(this.getViewId("go_account_toForgetPassword"));
		forgetPassWord.setOnClickListener(clickListener);
		topRightButton.setOnClickListener(clickListener);
		accountInput.setOnFocusChangeListener(focusListener);
		passwordInput.setOnFocusChangeListener(focusListener);
		// History must be loaded before the adapter is built, because the adapter is given this
		// same list object.
		loadInputHistory();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginActivity.this, getLayoutId("go_account_filter_item"), inputHistory);
		// This is the same view as accountInput, cast to AutoCompleteTextView. A threshold of 1
		// shows suggestions after the first character is typed.
		AutoCompleteTextView view = (AutoCompleteTextView) findViewById(this.getViewId("go_account_accountInput"));
		view.setThreshold(1);
		view.setAdapter(adapter);
		accountInput.addTextChangedListener(new LoginAccountWatcher(this));
		passwordInput.addTextChangedListener(new LoginPasswordWatcher(this));
	}

}
