/*
 * Robolectric tests on SDK 35 for the ad switch, the paid features and usage statistics. Ad
 * switches come from a local config server through an alarm the app schedules on create, and land
 * in GOBackupProvider's switches_info table. bannerSwitch reads that table back, and a freshly
 * started main screen shows whether a banner view was made. Purchase tests click through the pay
 * dialogs while MarketBillingService's static approval flag decides the outcome, checked with
 * PurchaseHelper.isPurchased. Setup and teardown clear three static singletons by reflection and
 * reset that flag.
 */
package com.evrotia.go.backup.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.MarketBillingService;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.admob.AdSwitchCache;
import com.evrotia.go.backup.pro.admob.AdmobUploadScheduler;
import com.evrotia.go.backup.pro.admob.GOBackupProvider;
import com.evrotia.go.backup.pro.admob.NoAdActivity;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.ui.PayUpdateHelpActivity;
import com.evrotia.standin.adconfig.LocalAdConfigServer;
import com.evrotia.standin.launcherstat.LocalStatisticsProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Ad switches and banner, the remove-ads and pay screens against the store stand-in, statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PurchaseJobsTest {

    /**
     * The Application of the current test, set in setUp before anything else uses it.
     */
    private Application app;

    /** The scheduler, the switch cache and the switch provider's database keep the first Application of the JVM. */
    private static void forgetAdState() {
        // Nulling these static fields makes the next access rebuild them for the current
        // Application, so one test's schedule and database do not reach the next.
        ReflectionHelpers.setStaticField(AdmobUploadScheduler.class, "instance", null);
        ReflectionHelpers.setStaticField(AdSwitchCache.class, "instance", null);
        ReflectionHelpers.setStaticField(GOBackupProvider.class, "dbHelper", null);
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        forgetAdState();
        // Registered after forgetAdState, so the provider's database helper is created again for
        // this test's Application.
        Robolectric.setupContentProvider(GOBackupProvider.class, "com.evrotia.go.backup.pro.admob.GOBackupProvider");
    }

    @After
    public void tearDown() {
        // The approval flag is static; left true, purchases in later tests would succeed.
        MarketBillingService.setPurchaseApproved(false);
        forgetAdState();
    }

    /** The app starts the ad-switch schedule; its first alarm fetches the switches from the stand-in. */
    private void fetchBannerSwitch(boolean on) throws Exception {
        LocalAdConfigServer server = new LocalAdConfigServer();
        try {
            // Switch pair (6, 1) is the same pair bannerSwitch queries.
            server.setSwitch(6, 1, on);
            // The host is set before onCreate so the schedule it starts can point at this server.
            System.setProperty("adconfig.host", server.getHost());
            app.onCreate();
            AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            // Firing the scheduled alarm's PendingIntent starts the fetch at once instead of
            // waiting for its time.
            shadowOf(alarms).getNextScheduledAlarm().operation.send();
            // The fetch completes asynchronously. The loop idles the main looper every 50 ms for
            // up to 10 s until the stored state is 1 for on or 0 for off.
            long end = System.currentTimeMillis() + 10000;
            while (bannerSwitch() != (on ? 1 : 0) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            // Exactly one request: the alarm was fired once.
            assertEquals(1, server.getRequestCount());
        } finally {
            // In finally, so a failed wait or assertion does not leave the server running.
            server.stop();
        }
    }

    private int bannerSwitch() {
        Cursor c = app.getContentResolver().query(
                Uri.parse("content://com.evrotia.go.backup.pro.admob.GOBackupProvider/switches_info"),
                new String[] { "switch_state" }, "p_id=? and pos_id=?", new String[] { "6", "1" }, null);
        try {
            // -1 when the provider has no row for the pair, which keeps "never fetched" apart from
            // the states 0 and 1.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            c.close();
        }
    }

    private MainActivity startMainScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling one second of main-looper time lets delayed work posted during startup run before
        // callers read the screen's fields.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    @Test
    public void fetchedSwitchShowsTheBanner() throws Exception {
        // Before any fetch there is no banner; after the switch is fetched as on, a newly started
        // main screen has one.
        assertNull(startMainScreen().adView);
        fetchBannerSwitch(true);
        assertEquals(1, bannerSwitch());
        assertNotNull(startMainScreen().adView);
    }

    @Test
    public void removeAdsScreenRecordsOnlyAPurchaseTheStoreReports() throws Exception {
        fetchBannerSwitch(true);
        MainActivity main = startMainScreen();
        main.findViewById(R.id.cancel_admobe_view).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(NoAdActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<NoAdActivity> screen = Robolectric.buildActivity(NoAdActivity.class, next).setup();

        payWithGooglePlay(screen);
        screen.pause().resume(); // back from the store, which cancelled: the purchase is validated
        // The latest dialog is the validation progress. Once the looper idles it closes and, with
        // approval off, no purchase is recorded.
        ProgressDialog validating = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.pay_update_title), shadowOf(validating).getTitle().toString());
        ShadowLooper.idleMainLooper();
        assertFalse(validating.isShowing());
        assertFalse(PurchaseHelper.isPurchased(app));

        // With approval on, the same clicks end in the success dialog and a recorded purchase. A
        // new main screen then has no banner even though the switch is on.
        MarketBillingService.setPurchaseApproved(true);
        payWithGooglePlay(screen);
        assertEquals(app.getString(R.string.purchase_success_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertTrue(PurchaseHelper.isPurchased(app));
        assertNull(startMainScreen().adView);
    }

    /**
     * Taps the pro button, picks the first entry of the payment choice dialog, then idles so the
     * outcome is handled before the caller checks it.
     */
    private void payWithGooglePlay(ActivityController<NoAdActivity> screen) {
        screen.get().findViewById(R.id.pro_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void proButtonOpensPayScreenAndOnlyAStorePurchaseOpensTheGatedTile() {
        MainActivity main = startMainScreen();
        main.findViewById(R.id.pro_button).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(PayUpdateHelpActivity.class.getName(), page.getComponent().getClassName());
        // Defaulting to true makes the assertion fail if the extra is absent, so the intent must
        // say explicitly that the user has not paid.
        assertFalse(page.getBooleanExtra("extra_is_paid", true));
        PayUpdateHelpActivity pay = Robolectric.buildActivity(PayUpdateHelpActivity.class, page).setup().get();

        // With approval off, the dialog title is the purchase tip, not the success message.
        assertEquals(app.getString(R.string.purchase_tip_title), payWithGooglePlay(pay));
        assertFalse(PurchaseHelper.isPurchased(app));
        main.findViewById(R.id.restore_web_btn).performClick(); // cloud backup management: locked
        assertEquals(PayUpdateHelpActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        MarketBillingService.setPurchaseApproved(true);
        assertEquals(app.getString(R.string.purchase_success_title), payWithGooglePlay(pay));
        assertTrue(PurchaseHelper.isPurchased(app));
        // Kept so the check below can tell this dialog apart from one the cloud tile may open.
        android.app.Dialog bought = ShadowDialog.getLatestDialog();
        main = startMainScreen();
        main.findViewById(R.id.restore_web_btn).performClick(); // now opens: the manager, or first a cloud dialog
        Intent opened = shadowOf(main).getNextStartedActivity();
        // After the purchase the tile either starts the cloud manager or first shows some other
        // dialog. Either way it no longer leads to the pay screen.
        if (opened != null) {
            assertEquals(CloudBackupManagerActivity.class.getName(), opened.getComponent().getClassName());
        } else {
            assertNotEquals(bought, ShadowDialog.getLatestDialog());
        }
    }

    /**
     * Same click path as the overload for NoAdActivity, but it returns the latest alert's title so
     * callers can tell the tip from the success dialog.
     */
    private String payWithGooglePlay(PayUpdateHelpActivity pay) {
        pay.findViewById(R.id.pro_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    @Test
    public void payScreenOffersGetJarForAListedSimCountryAndItsPageAnswersNotPaid() {
        // With the SIM country set to fr, the choice dialog lists a second payment option at
        // position 1.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        MainActivity main = startMainScreen();
        main.findViewById(R.id.pro_button).performClick();
        PayUpdateHelpActivity pay = JobTestSupport.next(main, PayUpdateHelpActivity.class);
        pay.findViewById(R.id.pro_button).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GetJar", choice.getListView().getAdapter().getItem(1));

        shadowOf(choice).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        // Picking that option stores 80 under getjar_final_price in its preferences, yet
        // PurchaseHelper still reports no purchase.
        assertEquals(80, app.getSharedPreferences("getjar_share", Context.MODE_PRIVATE).getLong("getjar_final_price", 0));
        assertFalse(PurchaseHelper.isPurchased(app));
    }

    @Test
    public void mainScreenStartSendsUsageStatistics() throws Exception {
        // The provider object is kept so the report can be queried directly, without going through
        // the resolver.
        LocalStatisticsProvider launcher = Robolectric.setupContentProvider(LocalStatisticsProvider.class,
                "com.sytadex.go.launcherex.statistics.provider");
        startMainScreen();
        Uri data = Uri.parse("content://com.sytadex.go.launcherex.statistics.provider/data");
        // The report arrives asynchronously, so the query is repeated every 50 ms for up to 5 s
        // until a row appears.
        long end = System.currentTimeMillis() + 5000;
        Cursor c = launcher.query(data, null, null, null, null);
        while (c.getCount() < 1 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            c = launcher.query(data, null, null, null, null);
        }
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Column 1 must read stats, and column 2 must contain app_active=true.
        assertEquals("stats", c.getString(1));
        assertTrue(c.getString(2).contains("app_active=true"));
    }
}
