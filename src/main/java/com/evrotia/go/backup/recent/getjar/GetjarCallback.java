package com.evrotia.go.backup.recent.getjar;

/**
 * Told by RewardsReceiver how a GetJar purchase ended: success, or an error code (1 forbidden,
 * 3 unsupported, 4 unknown).
 */
public interface GetjarCallback {

	void onPaymentSuccess();

	void onPaymentError(int code);
}
