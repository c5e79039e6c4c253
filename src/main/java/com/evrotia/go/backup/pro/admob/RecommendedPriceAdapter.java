/*
 * Finishes the GetJar flow once a recommended price arrives, the same way onProductPriced does in
 * its direct branch: it shows the page for a product at that price, dismisses the wait dialog and
 * saves goldStyle and the price.
 */
package com.evrotia.go.backup.pro.admob;

import android.content.Context;
import android.content.SharedPreferences;

import com.beltetor.sdk.listener.RecommendedPriceListener;

public final class RecommendedPriceAdapter implements RecommendedPriceListener {

		final NoAdActivity activity;

		public RecommendedPriceAdapter(NoAdActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void recommendedPriceEvent(long price) {
			// The long price is cast to int for the product, while the full long value is what
			// gets saved.
			activity.getJarPage.setProduct(activity.createProduct((int) price));
			activity.getJarPage.showPage();

			activity.dismissWaitDialog();
			SharedPreferences.Editor editor = activity.getSharedPreferences("getjar_share",
					Context.MODE_PRIVATE).edit();
			editor.putInt("getjar_gold_style", activity.goldStyle);
			editor.putLong("getjar_final_price", price);
			editor.commit();
		}

	}
