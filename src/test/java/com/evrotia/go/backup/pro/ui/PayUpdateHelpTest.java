package com.evrotia.go.backup.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.android.vending.billing.MarketBillingService;
import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The pay screen's Google Play path against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PayUpdateHelpTest {

    @After
    public void tearDown() {
        MarketBillingService.setPurchaseApproved(false);
    }

    /** Opens the screen as the main screen does, taps the pro button and picks Google Play. */
    private AlertDialog payWithGooglePlay() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayUpdateHelpActivity.class);
        intent.putExtra("extra_is_paid", false);
        intent.putExtra("extra_purchase_request_source", 4);
        PayUpdateHelpActivity activity = Robolectric.buildActivity(PayUpdateHelpActivity.class, intent).setup().get();
        activity.findViewById(R.id.pro_button).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choice).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void storeAnsweringNotPurchasedLeavesAppUnpaid() {
        AlertDialog shown = payWithGooglePlay();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchase_tip_title),
                shadowOf(shown).getTitle().toString());
        assertFalse(PurchaseHelper.isPurchased(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void storeReportingPurchaseMakesAppPaid() {
        MarketBillingService.setPurchaseApproved(true);
        AlertDialog shown = payWithGooglePlay();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.purchase_success_title),
                shadowOf(shown).getTitle().toString());
        assertTrue(PurchaseHelper.isPurchased(RuntimeEnvironment.getApplication()));
    }
}
