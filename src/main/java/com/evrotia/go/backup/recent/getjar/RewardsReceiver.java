/*
 * Wraps a GetjarCallback in a ResultReceiver whose results run on the main looper. The SDK's
 * success code becomes onPaymentSuccess, and every other code is passed to onPaymentError
 * unchanged.
 */
package com.evrotia.go.backup.recent.getjar;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.beltetor.sdk.GetJarManager;

/**
 * Receives the results the GetJar page sends back and hands them to a GetjarCallback.
 */
public class RewardsReceiver extends ResultReceiver {

	private final GetjarCallback callback;

	public RewardsReceiver(GetjarCallback callback) {
		super(new Handler(Looper.getMainLooper()));
		this.callback = callback;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		// With a null callback, every result is dropped.
		if (callback == null) {
			return;
		}
		if (resultCode == GetJarManager.RESULT_PURCHASE_SUCCEEDED) {
			callback.onPaymentSuccess();
		} else {
			callback.onPaymentError(resultCode);
		}
	}
}
