package com.evrotia.go.backup.pro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.googleplay.PurchaseState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** An unpaid user is sent to the purchase page; only the billing result it receives makes the app paid. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PurchasePageTest {

    @Test
    public void billingResultDecidesPaid() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(PurchaseHelper.isPurchased(app));
        assertTrue(PurchaseHelper.isPurchaseRequired(app, 3));
        assertEquals(1, PurchaseHelper.getMaxRecordCount(app));

        // A locked feature (here cloud backup, source 1) opens the purchase page.
        PurchaseHelper.startPurchase(app, 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(PayUpdateHelpActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra("extra_purchase_request_source", -1));
        assertFalse(page.getBooleanExtra("extra_is_paid", true));

        PayUpdateHelpActivity screen = Robolectric.buildActivity(PayUpdateHelpActivity.class, page).setup().get();
        screen.onPurchaseStateChanged(PurchaseState.PURCHASED, "com.evrotia.go.backup.pro_pay", 0,
                System.currentTimeMillis());
        assertTrue(PurchaseHelper.isPurchased(app));
        assertFalse(PurchaseHelper.isPurchaseRequired(app, 3));

        screen.onPurchaseStateChanged(PurchaseState.REFUNDED, "com.evrotia.go.backup.pro_pay", 0, 0L);
        assertFalse(PurchaseHelper.isPurchased(app));
    }
}
