/*
 * Relays billing results to a PurchaseListener on the UI thread of the given activity. Each post
 * method captures its arguments as finals in a Runnable and hands it to runOnUiThread, so the
 * listener can touch views whatever thread reported the result.
 */
package com.evrotia.go.backup.pro.backupsettings.settingsbase;

import android.app.Activity;

import com.evrotia.go.backup.pro.googleplay.PurchaseState;
import com.evrotia.go.backup.pro.googleplay.ResponseCode;

/**
 * Observer registered with BillingManager: hands each billing answer to its PurchaseListener on
 * the activity's UI thread.
 */
public class BillingHelper {

	private final Activity activity;
	private final PurchaseListener listener;

	public BillingHelper(Activity activity, PurchaseListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void postBillingChecked(final boolean supported) {
		// runOnUiThread runs the Runnable at once when called on the UI thread and otherwise
		// queues it, so calls from one background thread reach the listener in order.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onBillingChecked(supported);
			}
		});
	}

	public void postRequestPurchaseResponse(final ResponseCode code) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onRequestPurchaseResponse(code);
			}
		});
	}

	public void postPurchaseStateChanged(final PurchaseState state, final String productId,
			final int price, final long time) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseStateChanged(state, productId, price, time);
			}
		});
	}

	public void postRestoreTransactionsResponse(final ResponseCode code) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				listener.onRestoreTransactionsResponse(code);
			}
		});
	}
}
