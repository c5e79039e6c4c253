package com.evrotia.go.backup.pro.payment.getjar;

import android.content.Context;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.recent.getjar.GetjarListener;

/**
 * App-wide purchase helper: owns the PurchaseRecorder and, as the GetJar listener, records a
 * GetJar payment as the pro purchase.
 */
public class GetjarHelper implements GetjarListener {

	private static GetjarHelper instance;

	private final PurchaseRecorder recorder;

	private GetjarHelper(Context context) {
		recorder = new PurchaseRecorder(context);
	}

	public static synchronized GetjarHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GetjarHelper(context.getApplicationContext() != null ? context
					.getApplicationContext() : context);
		}
		return instance;
	}

	public static PurchaseRecorder getRecorder(Context context) {
		return getInstance(context).recorder;
	}

	public static GetjarListener getListener(Context context) {
		return getInstance(context);
	}

	@Override
	public void onSuccess() {
		recorder.setPurchased(true);
	}
}
