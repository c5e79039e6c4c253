/*
 * Sends any click on its view to CloudBackupManagerActivity.startPurchase.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

/**
 * 未付费用户：打开购买页面.
 */
final class PurchaseClickListener implements View.OnClickListener {
	final CloudBackupManagerActivity activity;

	PurchaseClickListener(CloudBackupManagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startPurchase();
	}
}
