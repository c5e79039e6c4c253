/*
 * Sells the pro upgrade through Google Play billing or GetJar. onCreate picks payment options by
 * country, creates the GetJar context only when GetJar is offered, and sets up billing. The Google
 * Play path runs checkBillingService, then onBillingChecked, then the purchase callbacks, and
 * purchasePending makes onResume restore transactions. The GetJar path starts in
 * requestGetjarPurchase, and checkGetjarLicense and startPurchase continue from its listeners.
 * Results reach the handler as message 4097, with arg1 holding a code that getDialogForCode maps
 * to a dialog.
 */
package com.evrotia.go.backup.pro.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.beltetor.sdk.GetJarContext;
import com.beltetor.sdk.GetJarManager;
import com.beltetor.sdk.GetJarPage;
import com.beltetor.sdk.LicensableProduct;
import com.beltetor.sdk.License;
import com.beltetor.sdk.Licensing;
import com.beltetor.sdk.Localization;
import com.beltetor.sdk.Product;
import com.beltetor.sdk.UserAuth;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.BillingHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseListener;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.googleplay.BillingManager;
import com.evrotia.go.backup.pro.googleplay.BillingService;
import com.evrotia.go.backup.pro.googleplay.PurchaseState;
import com.evrotia.go.backup.pro.googleplay.ResponseCode;
import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.pro.track.ga.GaLog;
import com.evrotia.go.backup.recent.getjar.GetjarPrices;
import com.evrotia.go.backup.recent.getjar.RewardsReceiver;

import java.io.File;
import java.util.Locale;
import java.util.Map;

/**
 * "Pay & update" screen: the pro button offers Google Play billing or GetJar, as NoAdActivity
 * does. Opened with the extras extra_is_paid and extra_purchase_request_source.
 */
public class PayUpdateHelpActivity extends Activity implements PurchaseListener {

	/**
	 * Used for the Google Play request and for the GetJar licensable product;
	 * onPurchaseStateChanged also accepts a second sale id.
	 */
	private static final String PRODUCT_ID = "com.evrotia.go.backup.pro_pay";
	/**
	 * Billing database file, deleted before each purchase request and before transactions are
	 * restored in onResume.
	 */
	private static final String PURCHASE_DB_NAME = "purchase.db";
	/**
	 * Delay before MarketConnectFailTask runs once onResume starts restoring transactions: 15 *
	 * 1000 = 15000 ms.
	 */
	private static final int RESUME_TIMEOUT_MILLIS = 15 * 1000;

	final Object lock = new Object();
	StatPrefs statPrefs;
	Handler handler = new PayUpdateHandler(this);
	LayoutInflater inflater;
	String[] payOptions;
	GetJarPage payView;
	GetJarContext getJarContext;
	RewardsReceiver rewardsReceiver;
	/**
	 * Set by requestGetjarPurchase to 1 for a regular price or 0 for a relative price, and saved
	 * with the price when the GetJar page opens.
	 */
	int goldStyle = 0;
	/** GetJar price of the product. */
	int productData;
	/** 0: ask GetJar for a recommended price first; otherwise open the page at productData. */
	int purchaseData;

	private boolean paid = false;
	private int purchaseRequestSource;
	/**
	 * Country-to-price maps loaded from XML; either may be null, and each use checks for that.
	 */
	private Map<String, Integer> regularPrices;
	private Map<String, Integer> relativePrices;
	private BillingService billingService;
	private PurchaseRecorder purchaseRecorder;
	/**
	 * True from the Google Play purchase request until a result clears it; while it is true,
	 * onResume restores transactions.
	 */
	private boolean purchasePending = false;
	private ProgressDialog progressDialog;
	/**
	 * Created once by showWaitDialog and reused afterwards.
	 */
	private ProgressDialog waitDialog;
	/**
	 * Last dialog shown by showDialogForCode, kept so onDestroy can dismiss it.
	 */
	private Dialog currentDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			paid = intent.getBooleanExtra("extra_is_paid", false);
			purchaseRequestSource = intent.getIntExtra("extra_purchase_request_source", 0);
		}
		inflater = LayoutInflater.from(this);

		// Lower-cased before it is compared with the literals below and used as a price-map key.
		String userCountry = FileUtils.getCountry(this).toLowerCase();
		regularPrices = GetjarPrices.loadPrices(this, R.xml.regular_price);
		relativePrices = GetjarPrices.loadPrices(this, R.xml.relative_price);
		// Because && binds tighter than ||, GetJar is left out for us, kr, de and ru, or when the
		// country has neither a regular nor a relative price; a country outside those four with a
		// regular price gets the GetJar options.
		if (userCountry.equals("us") || userCountry.equals("kr") || userCountry.equals("de")
				|| userCountry.equals("ru")
				|| (regularPrices == null || !regularPrices.containsKey(userCountry))
				&& (relativePrices == null || !relativePrices.containsKey(userCountry))) {
			payOptions = getResources().getStringArray(R.array.payment_array_without_getjar);
		} else {
			rewardsReceiver = new RewardsReceiver(new GetjarPaymentListener(this));
			// If creation is interrupted, the trace is printed and getJarContext stays null, which
			// requestGetjarPurchase checks before signing in.
			try {
				getJarContext = GetJarManager.createContext("YOUR_GETJAR_APP_TOKEN",
						"YOUR_GETJAR_PUBLIC_KEY", this, rewardsReceiver);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			payView = new GetJarPage(getJarContext);
			payOptions = getResources().getStringArray(R.array.payment_array);
		}

		statPrefs = StatPrefs.getInstance();
		statPrefs.setPurchasePremiumEntrance(this, purchaseRequestSource);
		statPrefs.updatePurchaseHelpCount(this, 1);
		// Runs on its own thread, so onCreate goes on without waiting.
		new Thread(new ActivityRefreshTask(this)).start();

		setContentView(R.layout.ad_gobackup_pro_noad);
		View payButton = findViewById(R.id.pro_button);
		payButton.setOnClickListener(new PayButtonClickListener(this));
		if (paid) {
			payButton.setVisibility(View.GONE);
		}

		// The BillingHelper gets this activity twice, as the context and as the PurchaseListener
		// it implements.
		BillingManager.register(new BillingHelper(this, this));
		billingService = new BillingService();
		billingService.setContext(this);
		purchaseRecorder = GetjarHelper.getRecorder(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only while a purchase request is pending: it deletes the purchase database, shows a
		// non-cancelable progress dialog, arms the 15 s timeout, then restores transactions.
		if (billingService != null && purchasePending) {
			File databasePath = getApplication().getDatabasePath(PURCHASE_DB_NAME);
			if (databasePath.exists()) {
				databasePath.delete();
			}
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(false);
			progressDialog.setTitle(getString(R.string.pay_update_title));
			progressDialog.setMessage(getString(R.string.pay_validate));
			progressDialog.show();
			handler.postDelayed(new MarketConnectFailTask(this), RESUME_TIMEOUT_MILLIS);
			try {
				billingService.restoreTransactions();
			} catch (Exception e) {
				// A failing restore posts code 12290, the billing-not-supported dialog, and the
				// timeout task stays scheduled.
				Message.obtain(handler, 4097, 12290, -1).sendToTarget();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops every pending message and runnable, including the connect timeout, so none of them
		// runs after destroy.
		handler.removeCallbacksAndMessages(null);
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		dismissProgressDialog();
		dismissWaitDialog();
	}

	/** The pro button: lets the user choose how to pay. */
	void showPaymentDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.payment_title)
				.setSingleChoiceItems(new PayOptionAdapter(this, (byte) 0), -1,
						new PayChoiceDialogListener(this))
				.setPositiveButton(R.string.cancel, new DismissDialogListener(this)).show();
	}

	void showDialogForCode(int code) {
		Dialog dialog = getDialogForCode(code);
		// Unknown codes yield null and show nothing, and no dialog is shown once the activity is
		// finishing.
		if (dialog != null && !isFinishing() && !dialog.isShowing()) {
			currentDialog = dialog;
			dialog.show();
		}
	}

	void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	void dismissWaitDialog() {
		if (waitDialog != null && waitDialog.isShowing()) {
			waitDialog.dismiss();
		}
	}

	/** Google Play: asks the billing service; the answer comes back in onBillingChecked. */
	void checkBillingService() {
		// A false return shows code 12292, the cannot-bind-to-service dialog, directly rather than
		// through the handler.
		if (!billingService.checkBillingSupported()) {
			showDialogForCode(12292);
		}
	}

	void showWaitDialog() {
		if (waitDialog == null) {
			ProgressDialog dialog = BaseActivity.createProgressDialog(this, true);
			dialog.setMessage(getString(R.string.msg_wait));
			waitDialog = dialog;
		}
		waitDialog.show();
	}

	/** GetJar: picks the price for the user's country, then signs the user in. */
	void requestGetjarPurchase() {
		String userCountry = FileUtils.getCountry(this).toLowerCase();
		boolean hasPrice = false;
		// A regular price wins over a relative one: a country with regular price 50 gives
		// goldStyle 1 and productData 50, and a country found only in the relative map gives
		// goldStyle 0.
		if (regularPrices != null && regularPrices.containsKey(userCountry)) {
			goldStyle = 1;
			productData = regularPrices.get(userCountry).intValue();
			hasPrice = true;
		} else if (relativePrices != null && relativePrices.containsKey(userCountry)) {
			goldStyle = 0;
			productData = relativePrices.get(userCountry).intValue();
			hasPrice = true;
		}
		// When neither map has the country, goldStyle keeps its earlier value, 0 at first, and
		// only the no-price branch below runs.
		purchaseData = goldStyle;
		if (hasPrice && getJarContext != null) {
			new UserAuth(getJarContext).ensureUserAsync(getString(R.string.default_user_auth_title),
					new UserAuthListener(this));
		} else {
			dismissWaitDialog();
			// Runs when there is no price or no GetJar context: the wait dialog closes and message
			// 11 goes to the handler.
			handler.sendEmptyMessage(11);
		}
	}

	/** After GetJar sign-in: an existing licence ends here, else the purchase starts. */
	void checkGetjarLicense() {
		new Licensing(getJarContext).isUnmanagedProductLicensedAsync(PRODUCT_ID,
				new UnmanagedProductLicenseListener(this));
	}

	final Product createProduct(int price) {
		return new LicensableProduct(PRODUCT_ID, getString(R.string.app_name),
				getString(R.string.dev_team), price, R.drawable.icon, License.LicenseScope.USER);
	}

	/**
	 * Opens the GetJar page for the product; a gold style of 0 first asks GetJar for the
	 * recommended price (PriceEventHandler opens the page then).
	 */
	final void startPurchase(Product product, int style) throws Exception {
		// Checked even when style is 0, a path that does not use the product.
		if (product == null) {
			throw new IllegalArgumentException("product cannot be null");
		}
		if (style == 0) {
			// Only requests the recommended price for productData; this path neither opens the
			// page nor writes the preferences below.
			new Localization(getJarContext).getRecommendedPriceAsync(productData,
					new PriceEventHandler(this));
		} else {
			payView.setProduct(product);
			payView.showPage();
			dismissWaitDialog();
			// Stores the gold style and the final price in getjar_share; productData widens from
			// int to long for putLong.
			SharedPreferences.Editor editor = getSharedPreferences("getjar_share", MODE_PRIVATE).edit();
			editor.putInt("getjar_gold_style", goldStyle);
			editor.putLong("getjar_final_price", productData);
			editor.commit();
		}
	}

	@Override
	public final void onBillingChecked(boolean supported) {
		if (!supported) {
			Message.obtain(handler, 4097, 12290, -1).sendToTarget();
			return;
		}
		File databasePath = getApplication().getDatabasePath(PURCHASE_DB_NAME);
		if (databasePath.exists()) {
			databasePath.delete();
		}
		try {
			// Set before the request so that onResume restores transactions when the user comes
			// back, and reset if the request throws.
			purchasePending = true;
			billingService.requestPurchase(PRODUCT_ID);
		} catch (Exception e) {
			purchasePending = false;
			Message.obtain(handler, 4097, 12290, -1).sendToTarget();
		}
	}

	@Override
	public final void onRequestPurchaseResponse(ResponseCode responseCode) {
		// Only a user cancel is handled: it clears the pending flag and posts 1541, the
		// purchase-tip dialog; other codes leave purchasePending set.
		if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
			purchasePending = false;
			Message.obtain(handler, 4097, 1541, -1).sendToTarget();
		}
	}

	@Override
	public final void onPurchaseStateChanged(PurchaseState purchaseState, String id, int price,
			long purchaseTime) {
		// The broadcast goes out for any purchased id, but only the two pro ids record the
		// purchase, set payment method 2 and post 16385, the purchase-success dialog.
		if (purchaseState == PurchaseState.PURCHASED) {
			sendBroadcast(new Intent("com.sytadex.go.backupex.ACTION_SALES_PROMOTION_3_cancel"));
			if (PRODUCT_ID.equals(id) || "com.evrotia.go.backup.pro_salepay".equals(id)) {
				GaLog.log("PayUpdateHelpActivity onPurchaseStateChanged PURCHASED");
				purchaseRecorder.setPurchased(true);
				purchasePending = false;
				StatPrefs.setPurchaseTime(this, purchaseTime);
				StatPrefs.setPaymentMethod(this, 2);
				new Thread(new ActivityRefreshRunnable(this)).start();
				Message.obtain(handler, 4097, 16385, -1).sendToTarget();
			}
		} else if (purchaseState == PurchaseState.CANCELED) {
			purchaseRecorder.setPurchased(false);
		} else if (purchaseState == PurchaseState.REFUNDED) {
			purchaseRecorder.setPurchased(false);
			Message.obtain(handler, 4097, 16386, -1).sendToTarget();
		}
		// Written for every state, including states not handled above.
		SharedPreferences.Editor editor = getSharedPreferences("GooglePayPrefs", MODE_PRIVATE).edit();
		editor.putBoolean("db_initialized", true);
		editor.commit();
	}

	@Override
	public final void onRestoreTransactionsResponse(ResponseCode responseCode) {
		// Only RESULT_OK marks the database initialized and posts the update runnable; the pending
		// flag is cleared for any response.
		if (responseCode == ResponseCode.RESULT_OK) {
			SharedPreferences.Editor editor = getSharedPreferences("GooglePayPrefs", MODE_PRIVATE)
					.edit();
			editor.putBoolean("db_initialized", true);
			editor.commit();
			handler.post(new ActivityUpdateRunnable(this));
		}
		purchasePending = false;
	}

	private Dialog buildDialog(int title, int message) {
		String urlString = getString(R.string.help_url);
		// Placeholders take the default locale in lower case: for en_US, %lang% becomes en and
		// %region% becomes us.
		if (urlString.contains("%lang%") || urlString.contains("%region%")) {
			Locale locale = Locale.getDefault();
			urlString = urlString.replace("%lang%", locale.getLanguage().toLowerCase());
			urlString = urlString.replace("%region%", locale.getCountry().toLowerCase());
		}
		Uri uri = Uri.parse(urlString);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Success and refund dialogs get only a summit button with FinishDialogListener; the
		// others get a warning icon, OK with DismissDialogListener and learn_more with the help
		// URI.
		if (title == R.string.purchase_success_title || title == R.string.refunded_success_title) {
			builder.setTitle(title).setMessage(message).setCancelable(true)
					.setNegativeButton(R.string.summit, new FinishDialogListener(this));
		} else {
			builder.setTitle(title).setIcon(android.R.drawable.stat_sys_warning)
					.setMessage(message).setCancelable(true)
					.setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
					.setNegativeButton(R.string.learn_more, new ViewIntentDialogListener(this, uri));
		}
		return builder.create();
	}

	private Dialog getDialogForCode(int code) {
		switch (code) {
		case 12290:
			return buildDialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message);
		case 12289:
			return buildDialog(R.string.cannot_connect_title, R.string.cannot_connect_message);
		case 12292:
			return buildDialog(R.string.cannot_bind_to_service_title, R.string.cannot_bind_to_service_message);
		case 12291:
			return buildDialog(R.string.response_code_fail_title, R.string.response_code_fail_message);
		case 16385:
			return buildDialog(R.string.purchase_success_title, R.string.purchase_success_message);
		case 16386:
			return buildDialog(R.string.refunded_success_title, R.string.refunded_success_message);
		case 1541:
			return buildDialog(R.string.purchase_tip_title, R.string.purchase_tip_message);
		// Any other code returns null, so showDialogForCode shows nothing.
		default:
			return null;
		}
	}
}
