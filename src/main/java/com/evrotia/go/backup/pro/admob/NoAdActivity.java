/*
 * Runs the screen where the user buys removal of ads, through Google Play billing or, in some
 * countries, the GetJar classes. onCreate picks the payment list by country, builds the GetJar
 * context when needed, registers a BillingHelper and prepares the BillingService. On the Play
 * path, onBillingChecked sends the request and sets purchasePending. onResume then restores
 * transactions under a 15-second timeout, and onPurchaseStateChanged records the outcome. On the
 * GetJar path, requestGetjarPurchase leads to user auth, onProductPriced and
 * RecommendedPriceAdapter. Results go to NoAdHandler as message 4097 with a code in arg1, the same
 * codes getDialogForCode maps to dialogs.
 */
package com.evrotia.go.backup.pro.admob;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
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
import com.beltetor.sdk.listener.EnsureUserAuthListener;
import com.beltetor.sdk.utilities.StringUtility;
import com.google.analytics.tracking.android.ay;
import com.google.analytics.tracking.android.bp;
import com.google.analytics.tracking.android.br;
import com.google.analytics.tracking.android.bs;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.BaseActivity;
import com.evrotia.go.backup.pro.appwidget.FileUtils;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.BillingHelper;
import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseListener;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseRecorder;
import com.evrotia.go.backup.pro.googleplay.BillingManager;
import com.evrotia.go.backup.pro.googleplay.BillingService;
import com.evrotia.go.backup.pro.googleplay.PurchaseState;
import com.evrotia.go.backup.pro.googleplay.ResponseCode;
import com.evrotia.go.backup.pro.stat.StatPrefs;
import com.evrotia.go.backup.pro.track.ga.GaLog;
import com.evrotia.go.backup.recent.getjar.GetjarCallback;
import com.evrotia.go.backup.recent.getjar.GetjarPrices;
import com.evrotia.go.backup.recent.getjar.RewardsReceiver;

import java.io.File;
import java.util.Locale;
import java.util.Map;

public class NoAdActivity extends Activity implements PurchaseListener {

	private String observerTag = "GoBackup_DungeonsPurchaseObserver";
	/**
	 * Set once a Play purchase request is sent, and while it is true onResume re-checks
	 * transactions. It is cleared by a PURCHASED state for either pro product id or by any restore
	 * response.
	 */
	private boolean purchasePending = false;
	private final String purchaseDbName = "purchase.db";
	/**
	 * Wait of 15000 ms before PurchaseTimeoutTask runs after onResume starts a restore.
	 */
	private final int resumeDelayMillis = 15 * 1000;
	/**
	 * Set by a RESULT_OK purchase response. It gates the analytics and StatPrefs recording in
	 * onPurchaseStateChanged, which clears it again so the recording happens once per request.
	 */
	private boolean purchaseRequested = false;
	private RelativeLayout proButtonLayout = null;
	private bp analyticsTracker;
	/**
	 * True only during a promotion for an unpaid user whose stat flag is set. onBillingChecked
	 * uses it to choose the sale product id.
	 */
	private boolean salePromo = false;
	private BillingHelper billingObserver;
	private PurchaseRecorder purchaseRecorder;

	private int purchaseRequestSource;
	private LicensableProduct licensableProduct = null;
	private SharedPreferences sharedPrefs = null;
	Map<String, Integer> regularPrices;
	Map<String, Integer> relativePrices;
	StatPrefs paymentManager;
	Dialog currentDialog;
	public GetJarContext getJarContext;
	BillingService billingService;
	UserAuth userAuth;
	public GetJarPage getJarPage;
	/**
	 * Labels for the payment choice list. onCreate picks the array with or without GetJar, and
	 * onStart may switch it to the one without.
	 */
	String[] paymentatray;
	byte[] lock = new byte[0];
	private GetjarCallback rewardsListener = new GetjarPurchaseCallback(this);
	public RewardsReceiver rewardsReceiver;
	EnsureUserAuthListener userAuthListener = new GetjarAuthListener(this);

	ProgressDialog progressDialog;
	LayoutInflater inflater = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent_to = getIntent();
		if (intent_to != null) {
			// Defaults to 0 when the extra is absent and is passed to StatPrefs as the purchase
			// entrance.
			purchaseRequestSource = intent_to.getIntExtra(
					"extra_purchase_request_source", 0);
		}

		inflater = LayoutInflater.from(this);

		String userCountry = FileUtils.getCountry(this).toLowerCase();
		regularPrices = GetjarPrices.loadPrices(this, R.xml.regular_price);
		relativePrices = GetjarPrices.loadPrices(this, R.xml.relative_price);
		// The Play-only list is used for us, kr, de and ru, or when neither price map has the
		// country. Because && binds tighter than ||, the two map checks form one alternative. For
		// example, a country found only in relativePrices goes to the else branch and gets GetJar.
		if (userCountry.equals("us") || userCountry.equals("kr")
				|| userCountry.equals("de") || userCountry.equals("ru")
				|| (regularPrices == null || (!regularPrices
						.containsKey(userCountry)))
				&& (relativePrices == null || (!relativePrices
						.containsKey(userCountry)))) {
			paymentatray = getResources().getStringArray(
					R.array.payment_array_without_getjar);
		} else {

			// Register the listener for getjar purchase callback
			rewardsReceiver = new RewardsReceiver(rewardsListener);

			// Create a new context
			try {
				getJarContext = GetJarManager
						.createContext(
								"YOUR_GETJAR_APP_TOKEN",
								"YOUR_GETJAR_PUBLIC_KEY",
								this,
								rewardsReceiver);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// Create a getjar page
			getJarPage = new GetJarPage(getJarContext);

			sharedPrefs = getSharedPreferences("getjar_share",
					MODE_PRIVATE);
			paymentatray = getResources().getStringArray(
					R.array.payment_array);
		}
		paymentManager = StatPrefs.getInstance();
		paymentManager.setPurchasePremiumEntrance(this, purchaseRequestSource);
		paymentManager.updatePurchaseHelpCount(this, 1);
		new Thread(new ActivityRefreshTask(this)).start();
		setContentView(R.layout.ad_gobackup_pro_noad);
		proButtonLayout = (RelativeLayout) findViewById(R.id.pro_button);
		proButtonLayout.setOnClickListener(new NoAdButtonClickListener(this));
		billingObserver = new BillingHelper(this, this);
		BillingManager.register(billingObserver);
		billingService = new BillingService();
		billingService.setContext(this);
		purchaseRecorder = GetjarHelper.getRecorder(getApplicationContext());
	}

	/**
	 * The buttons depend on the title resource. Success and refund titles get a single close
	 * button. Error and tip titles get a warning icon, OK and a learn-more button that opens the
	 * help URL. Any other title gives a dialog with no title or message set.
	 */
	private Dialog buildDialog(int title, int message) {
		String urlString = getString(R.string.help_url);
		// 判断是否有对应地区跳转
		if (urlString.contains("%lang%") || urlString.contains("%region%")) {
			Locale locale = Locale.getDefault();
			urlString = urlString.replace("%lang%", locale.getLanguage()
					.toLowerCase());
			urlString = urlString.replace("%region%", locale.getCountry()
					.toLowerCase());
		}
		Uri uri = Uri.parse(urlString);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		switch (title) {
		case R.string.purchase_success_title:
		case R.string.refunded_success_title: {
			builder.setTitle(title)
					.setMessage(message)
					.setCancelable(true)
					.setNegativeButton(R.string.summit,
							new CloseClickListener(this));
		}
			break;

		case R.string.cannot_connect_title:
		case R.string.billing_not_supported_title:
		case R.string.response_code_fail_title:
		case R.string.cannot_bind_to_service_title:
		case R.string.purchase_tip_title: {
			builder.setTitle(title).setIcon(android.R.drawable.stat_sys_warning)
					.setMessage(message).setCancelable(true)
					.setPositiveButton(android.R.string.ok, null)
					.setNegativeButton(R.string.learn_more,
							new ViewUriClickListener(this, uri));
		}
			break;
		}
		return builder.create();
	}

	final void dismissWaitDialog() {
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
	}

	/**
	 * Skips unknown codes, which give a null dialog, as well as a finishing activity and a dialog
	 * that is already showing.
	 */
	void showDialogForCode(int code) {
		Dialog dialog = getDialogForCode(code);
		if (dialog != null && !isFinishing() && !dialog.isShowing()) {
			dialog.show();
		}
	}

	void showToast(String text) {
		Toast.makeText(this, text, 2000).show();
	}

	void showPaymentDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.payment_title)
				.setSingleChoiceItems(new PaymentListAdapter(this), -1,
						new NoAdDialogClickListener(this))
				.setPositiveButton(R.string.cancel,
						new PaymentCancelClickListener(this)).show();
	}

	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * When checkBillingSupported returns false, shows the cannot-bind dialog for code 12292. The
	 * dialog is kept in currentDialog so onDestroy can dismiss it.
	 */
	void checkBillingService() {
		if (!billingService.checkBillingSupported()) {
			currentDialog = getDialogForCode(12292);
			currentDialog.show();
		}
	}

	/**
	 * Built on first use and reused after that. The user can cancel it with back but not by
	 * touching outside it.
	 */
	void showWaitDialog() {
		if (waitDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(true);
			dialog.setMessage(getString(R.string.msg_wait));
			waitDialog = dialog;
		}
		waitDialog.show();
	}

	/**
	 * Regular prices win over relative ones, so a country in both maps gets goldStyle 1 and the
	 * regular price. With a price, user auth starts asynchronously with userAuthListener. Without
	 * one, the wait dialog is dismissed and message 11 goes to the handler.
	 */
	void requestGetjarPurchase() {
		boolean hasPrice = false;
		String userCountry = FileUtils.getCountry(this).toLowerCase();
		if (regularPrices != null && regularPrices.containsKey(userCountry)) {
			goldStyle = 1;
			price = regularPrices.get(userCountry).intValue();
			hasPrice = true;
		} else {
			GetjarPrices.loadPrices(this, R.xml.relative_price);
			if (relativePrices != null && relativePrices.containsKey(userCountry)) {
				goldStyle = 0;
				price = relativePrices.get(userCountry).intValue();
				hasPrice = true;
			}
		}
		if (hasPrice) {
			String title = getString(R.string.default_user_auth_title);
			EnsureUserAuthListener listener = userAuthListener;
			if (StringUtility.isNullOrEmpty(title)) {
				throw new IllegalArgumentException("the Title cannot be null");
			}
			if (listener == null) {
				throw new IllegalArgumentException("listener cannot be null");
			}
			userAuth = new UserAuth(getJarContext);
			userAuth.ensureUserAsync(title, listener);
		} else {
			dismissWaitDialog();
			handler.sendEmptyMessage(11);
		}
	}

	/**
	 * Asks asynchronously whether the pro_pay product is licensed, and LicenseCheckListener
	 * receives the answer.
	 */
	void checkGetjarLicense() {
		new Licensing(getJarContext).isUnmanagedProductLicensedAsync(
				"com.evrotia.go.backup.pro_pay", new LicenseCheckListener(this));
	}

	/**
	 * Dismisses currentDialog and progressDialog if they are showing, so they are not left
	 * attached to a destroyed window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (currentDialog != null && currentDialog.isShowing()) {
			currentDialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after onBillingChecked sent a request and before any restore response has
		// cleared the flag.
		if (billingService != null && purchasePending) {
			// If a purchase is pending, delete the old purchase database
			File databasePath = getApplication().getDatabasePath(purchaseDbName);
			if (databasePath.exists()) {
				databasePath.delete();
			}

			progressDialog = BaseActivity.createProgressDialog(this, false);
			progressDialog.setTitle(getString(R.string.pay_update_title));
			progressDialog.setMessage(getString(R.string.pay_validate));
			progressDialog.show();
			// If the restore has not answered within resumeDelayMillis, PurchaseTimeoutTask runs
			// on the handler.
			handler.postDelayed(new PurchaseTimeoutTask(this),
					resumeDelayMillis);
			try {
				billingService.restoreTransactions();
			} catch (Exception e) {
				// arg1 12290 is the code getDialogForCode maps to the billing-not-supported
				// dialog.
				Message.obtain(handler, 4097, 12290, -1)
						.sendToTarget();
			}
		}
	}

	Handler handler = new NoAdHandler(this);
	/**
	 * Set to 1 when the country has a regular price and to 0 when it has only a relative price. It
	 * is saved under getjar_gold_style once a GetJar page is shown.
	 */
	int goldStyle = 0;
	/**
	 * Separate from progressDialog, which onResume rebuilds on each pending check.
	 */
	ProgressDialog waitDialog = null;
	/**
	 * Price for the user's country from whichever map matched. onProductPriced passes it to the
	 * recommended-price lookup and saves it.
	 */
	int price;

	/**
	 * Builds the pro_pay product at the given price with user licence scope and keeps it in
	 * licensableProduct.
	 */
	protected final LicensableProduct createProduct(int price) {
		licensableProduct = new LicensableProduct(
				"com.evrotia.go.backup.pro_pay", getString(R.string.app_name),
				getString(R.string.dev_team), price, R.drawable.icon,
				License.LicenseScope.USER);

		return licensableProduct;
	}


	/**
	 * When teamValue is 0, the page is not shown yet: a recommended price for the stored price is
	 * requested and RecommendedPriceAdapter shows the page. Otherwise the page is shown at once
	 * with the given product, and goldStyle and the stored price are saved under the same
	 * getjar_share keys the adapter writes.
	 */
	protected final void onProductPriced(Product product, int teamValue)
			throws Exception {
		if (product == null) {
			throw new IllegalArgumentException("product cannot be null");
		}
		if (teamValue == 0) {

			Localization loc = new Localization(getJarContext);
			loc.getRecommendedPriceAsync(price,
					new RecommendedPriceAdapter(this));

		} else {
			getJarPage.setProduct(product);
			getJarPage.showPage();

			dismissWaitDialog();
			SharedPreferences.Editor editor = getSharedPreferences("getjar_share",
					MODE_PRIVATE).edit();
			editor.putInt("getjar_gold_style", goldStyle);
			editor.putLong("getjar_final_price", price);
			editor.commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		com.google.analytics.tracking.android.p.a().a(this);
		analyticsTracker = com.google.analytics.tracking.android.p.b();
		SharedPreferences preferences_stat = getSharedPreferences(
				"stat_pref", MODE_PRIVATE);
		boolean isFirstRun = preferences_stat.getBoolean(
				"preference_is_updated_odluser", false);
		boolean paid = PurchaseHelper.isPurchased(getApplicationContext());
		// salePromo becomes true only when the promotion period is active, the user has not paid
		// and the stat_pref flag is true. In every other case the method returns early with it
		// false. During a promotion the list switches to the one without GetJar.
		if (!FileUtils.isPromotionPeriod(FileUtils.getPromotionPeriod()) || paid || !isFirstRun) {
			salePromo = false;
			return;
		}


		salePromo = true;
		paymentatray = getResources().getStringArray(
				R.array.payment_array_without_getjar);
	}

	@Override
	protected void onStop() {
		super.onStop();
		com.google.analytics.tracking.android.p.a().b(this);
	}

	@Override
	public final void onPurchaseStateChanged(PurchaseState purchaseState,
			String id, int price, long purchaseTime) {
		if (purchaseState == PurchaseState.PURCHASED) {
			// Cancel the sales promotion 3 alarm once purchased
			sendBroadcast(new Intent(
					"com.sytadex.go.backupex.ACTION_SALES_PROMOTION_3_cancel"));

			Log.i("TEST", "Has paid");
			// Only the two pro product ids mark the purchase, post code 16385 for the success
			// dialog and clear purchasePending. Other ids skip this block but still reach the
			// purchaseRequested check.
			if (id.equals("com.evrotia.go.backup.pro_pay")
					|| id.equals("com.evrotia.go.backup.pro_salepay")) {

				purchaseRecorder.setPurchased(true);
				Message.obtain(handler, 4097,
						16385, -1).sendToTarget();
				purchasePending = false;

			}

			// Records analytics, the purchase time and payment method 2 only for a purchase this
			// activity requested. It then clears the flag so a repeated PURCHASED callback does
			// not record again.
			if (purchaseRequested) {
				GaLog
						.log("PayUpdateHelpActivity onIPurchaseStateChange PURCHASED");
				br trackerBuilder = new bs(id).a(
						"In-App Store").a();

				trackerBuilder.a(new ay(id, "GOBackupPro", price)
						.a());
				analyticsTracker.a(trackerBuilder);
				com.google.analytics.tracking.android.w.a().c();

				StatPrefs.getInstance().setPurchaseTime(this,
						purchaseTime);
				StatPrefs.getInstance().setPaymentMethod(this, 2);

				purchaseRequested = false;
				new Thread(new RefreshTask(this)).start();
			}
		} else if (purchaseState == PurchaseState.CANCELED) {

			purchaseRecorder.setPurchased(false);
		} else if (purchaseState == PurchaseState.REFUNDED) {
			// A refund marks the purchase as not made and posts code 16386 for the refund dialog.
			purchaseRecorder.setPurchased(false);
			Message.obtain(handler, 4097,
					16386, -1).sendToTarget();
		}
		// Written for every state, including states that match none of the branches.
		SharedPreferences.Editor editor = getSharedPreferences("GooglePayPrefs",
				MODE_PRIVATE).edit();
		editor.putBoolean("db_initialized", true);
		editor.commit();
	}

	/**
	 * Only RESULT_OK sets purchaseRequested. A user cancel and every other code leave it
	 * unchanged.
	 */
	@Override
	public final void onRequestPurchaseResponse(ResponseCode responseCode) {
		Log.i("TEST", "onIRequestPurchaseResponse");
		if (responseCode == ResponseCode.RESULT_OK) {
			purchaseRequested = true;
		} else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {

		}
	}

	/**
	 * Deletes purchase.db before the request, picks the sale product while salePromo is set and
	 * marks the purchase pending. If the request throws, or billing is not supported, code 12290
	 * is posted.
	 */
	@Override
	public final void onBillingChecked(boolean supported) {
		if (supported) {
			// If purchasing is supported, delete the old purchase
			// database if it exists.
			File databasePath = getApplication().getDatabasePath(
					purchaseDbName);
			if (databasePath.exists()) {
				databasePath.delete();
			}
			try {
				if (salePromo) {
					billingService.requestPurchase("com.evrotia.go.backup.pro_salepay");
				} else {
					billingService.requestPurchase("com.evrotia.go.backup.pro_pay");
				}
				purchasePending = true;
			} catch (Exception e) {
				Message.obtain(handler, 4097,
						12290, -1)
						.sendToTarget();
			}
		} else {
			Message.obtain(handler, 4097,
					12290, -1).sendToTarget();
		}
	}

	/**
	 * purchasePending is cleared on every response, so onResume will not restore again. Only
	 * RESULT_OK marks the database as initialised and posts ActivityResumeTask.
	 */
	@Override
	public final void onRestoreTransactionsResponse(ResponseCode responseCode) {
		Log.i("TEST", "onIRestoreTransactionsResponse");
		if (responseCode == ResponseCode.RESULT_OK) {
			SharedPreferences.Editor editor = getSharedPreferences("GooglePayPrefs",
					MODE_PRIVATE).edit();
			editor.putBoolean("db_initialized", true);
			editor.commit();
			handler.post(new ActivityResumeTask(this));
		}
		purchasePending = false;
	}

	/**
	 * Maps codes to dialogs: 12289 cannot connect, 12290 billing not supported, 12291 response
	 * failure, 12292 cannot bind, 16385 purchase success, 16386 refund and 1541 purchase tip. Any
	 * other code returns null. A new dialog is built on every call.
	 */
	private Dialog getDialogForCode(int code) {
		Dialog dialog = null;
		switch (code) {
		case 12290:
			dialog = buildDialog(R.string.billing_not_supported_title,
					R.string.billing_not_supported_message);
			break;
		case 12289:
			dialog = buildDialog(R.string.cannot_connect_title,
					R.string.cannot_connect_message);
			break;
		case 12292:
			dialog = buildDialog(R.string.cannot_bind_to_service_title,
					R.string.cannot_bind_to_service_message);
			break;
		case 12291:
			dialog = buildDialog(R.string.response_code_fail_title,
					R.string.response_code_fail_message);
			break;
		case 16385:
			dialog = buildDialog(R.string.purchase_success_title,
					R.string.purchase_success_message);
			break;
		case 16386:
			dialog = buildDialog(R.string.refunded_success_title,
					R.string.refunded_success_message);
			break;
		case 1541: {

			dialog = buildDialog(R.string.purchase_tip_title,
					R.string.purchase_tip_message);

		}
			break;
		}
		return dialog;
	}
}
