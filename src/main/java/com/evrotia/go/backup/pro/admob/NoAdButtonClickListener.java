/*
 * On a click, starts a thread that counts the purchase-button press and syncs state, then shows
 * the payment dialog without waiting for that thread.
 */
package com.evrotia.go.backup.pro.admob;

import android.view.View;

//****************
//处理主界面按键点击
//***************
final class NoAdButtonClickListener implements View.OnClickListener {

	final NoAdActivity activity;
	
	NoAdButtonClickListener(NoAdActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		new Thread(new ButtonClickTask(this)).start();
		activity.showPaymentDialog();
	}
}
