/*
 * Handles taps on filter rows when no purchase is recorded, starting the purchase flow from the
 * adapter's context instead of toggling the row.
 */
package com.evrotia.go.backup.pro.recent.summaryentry;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;

final class ProPromptClickListener implements View.OnClickListener {
    final AppStateAdapter adapter;

    ProPromptClickListener(AppStateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        PurchaseHelper.startPurchase(adapter.context, 21);
    }
}
