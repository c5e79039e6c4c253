/*
 * Sends a tap on an app-state row to the purchase flow, using the adapter's context; the adapter
 * sets this listener only before purchase.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class ProUpgradeClickListener implements View.OnClickListener {
    final BackupAppStateAdapter adapter;

    ProUpgradeClickListener(BackupAppStateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        PurchaseHelper.startPurchase(this.adapter.context, 21);
    }
}
