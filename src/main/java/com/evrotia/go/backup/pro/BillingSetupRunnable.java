/*
 * Builds a BillingService bound to the application, stores the Getjar helper on the application,
 * then connects billing. Any exception from these steps is printed and swallowed, so a failure
 * does not reach the caller.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.googleplay.BillingService;
import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;

final class BillingSetupRunnable implements Runnable {

    final GoBackupApplication application;

    BillingSetupRunnable(GoBackupApplication app) {
        application = app;
    }

    @Override
    public final void run() {
        try {
            BillingService billingService = new BillingService();
            billingService.attach(application);
            // Assigned before connect() is called, so the helper is already stored on the
            // application when the connection starts.
            application.getjarHelper = GetjarHelper.getInstance(application
                    .getApplicationContext());
            billingService.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
