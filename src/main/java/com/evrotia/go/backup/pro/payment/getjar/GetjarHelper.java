package com.evrotia.go.backup.pro.payment.getjar;

import android.content.Context;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.recent.getjar.GetjarListener;

/**
 * App-wide purchase helper: hands out the PurchaseRecorder and, as the GetJar listener, records a
 * GetJar payment as the pro purchase.
 */
public class GetjarHelper implements GetjarListener {

	private static GetjarHelper instance;

	/** The application the helper records purchases for. */
	private Context context;

	private GetjarHelper() {
	}

	public static synchronized GetjarHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GetjarHelper();
		}
		instance.context = context.getApplicationContext() != null ? context.getApplicationContext()
				: context;
		return instance;
	}

	public static PurchaseRecorder getRecorder(Context context) {
		return new PurchaseRecorder(context);
	}

	public static GetjarListener getListener(Context context) {
		return getInstance(context);
	}

	@Override
	public void onSuccess() {
		new PurchaseRecorder(context).setPurchased(true);
	}
}
