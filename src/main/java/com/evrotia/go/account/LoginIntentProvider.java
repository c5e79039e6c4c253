/*
 * Supplies a custom login-screen intent, or null for the default screen.
 */
package com.evrotia.go.account;

import android.content.Intent;

public interface LoginIntentProvider {
	Intent createIntent();
}
