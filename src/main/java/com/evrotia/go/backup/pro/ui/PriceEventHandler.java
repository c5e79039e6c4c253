/*
 * Receives the recommended price from the SDK listener, builds and shows the product page for that
 * price, closes the wait dialog, and saves the price together with the current gold style.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetor.sdk.listener.RecommendedPriceListener;

public final class PriceEventHandler implements RecommendedPriceListener {
	
	final PayUpdateHelpActivity activity;
	
	public PriceEventHandler(PayUpdateHelpActivity activity) {
		this.activity = activity;
	}
	
	public final void recommendedPriceEvent(long finalPrice) {
		activity.payView.setProduct(activity.createProduct((int)finalPrice));
        activity.payView.showPage();
        activity.dismissWaitDialog();
        SharedPreferences.Editor editor = activity.getSharedPreferences("getjar_share", Context.MODE_PRIVATE).edit();
        editor.putInt("getjar_gold_style", activity.goldStyle);
        // The full long value is stored here, while createProduct above received it narrowed to
        // int.
        editor.putLong("getjar_final_price", finalPrice);
        editor.commit();
	}
}
