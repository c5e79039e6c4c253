/*
 * Turns payment results into handler messages for NoAdActivity. On success it stores the purchase
 * time and payment method 1 in StatPrefs and syncs app state on a background thread. It then
 * records the paid time in the getjar_share preferences, notifies any registered GetjarListener
 * and posts message 10.
 */
package com.evrotia.go.backup.pro.admob;

import android.app.Activity;
import android.content.SharedPreferences;

import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.recent.getjar.GetjarCallback;
import com.evrotia.go.backup.recent.getjar.GetjarListener;

final class GetjarPurchaseCallback implements GetjarCallback {
	final NoAdActivity activity;
	
	GetjarPurchaseCallback(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPaymentError(int result) {
		// Result codes 1, 3 and 4 map to messages 11, 12 and 13; any other code posts nothing.
		switch (result) {
			case 1:
				activity.handler.sendEmptyMessage(11);
				break;
			case 3:
				activity.handler.sendEmptyMessage(12);
			break;
			case 4:
				activity.handler.sendEmptyMessage(13);
			default:
		}
	}

	@Override
	public void onPaymentSuccess() {
		long time = System.currentTimeMillis();
		StatPrefs.getInstance();
		StatPrefs.setPurchaseTime(activity, time);
		StatPrefs.getInstance();
		StatPrefs.setPaymentMethod(activity, 1);
		
		// The sync runs on its own thread, so the steps below do not wait for it.
		new Thread(new GetjarSaveTask(this)).start();
		
		SharedPreferences share = activity.getSharedPreferences(
				"getjar_share", Activity.MODE_WORLD_READABLE);
		SharedPreferences.Editor edit = share.edit();
		edit.putLong("getjar_paid_success_time", System.currentTimeMillis());
		edit.commit();
		GetjarListener listener = GetjarHelper.getListener(activity.getApplicationContext());
		if (listener != null) {
			listener.onSuccess();
		}
		// This message is posted last, after the preference is committed and the listener is
		// notified.
		activity.handler.sendEmptyMessage(10);
	}

}
