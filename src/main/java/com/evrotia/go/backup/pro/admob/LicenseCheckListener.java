package com.evrotia.go.backup.pro.admob;

import com.beltetor.sdk.listener.IsUnmanagedProductLicensedListener;
import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;
import com.evrotia.go.backup.recent.getjar.GetjarListener;

/**
 * Answer of the GetJar licence check: a licensed product closes the screen and tells the GetJar
 * listener; otherwise the GetJar purchase page is opened at the chosen price.
 */
final class LicenseCheckListener implements IsUnmanagedProductLicensedListener {

	final NoAdActivity activity;

	LicenseCheckListener(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void isUnmanagedProductLicensedEvent(String productId, final Boolean licensed) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (licensed != null && licensed.booleanValue()) {
					activity.dismissWaitDialog();
					activity.finish();
					GetjarListener listener = GetjarHelper.getListener(activity.getApplicationContext());
					if (listener != null) {
						listener.onSuccess();
					}
				} else {
					try {
						activity.onProductPriced(activity.createProduct(activity.price), activity.goldStyle);
					} catch (Exception e) {
						activity.dismissWaitDialog();
					}
				}
			}
		});
	}
}
