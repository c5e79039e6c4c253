/*
 * Handles a choice in the sync provider dialog. which indexes providerIds, so the array must
 * follow the dialog's item order. The chosen service becomes the activity's sync manager; if it is
 * not yet authenticated, init is called with the activity and syncPending is set.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.net.sync.SyncManager;
import com.evrotia.go.backup.pro.net.sync.TransferCallback;

/**
 * 同步服务商选择响应
 */
final class ProviderChoiceListener implements DialogInterface.OnClickListener {
    final ScheduledPlanListActivity activity;
    final int[] providerIds;

    ProviderChoiceListener(ScheduledPlanListActivity activity, int[] providerIds) {
        this.activity = activity;
        this.providerIds = providerIds;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.syncManager = SyncManager.getInstance().selectService(
                activity.getApplicationContext(), providerIds[which]);
        if (activity.syncManager != null && !activity.syncManager.isAuthenticated()) {
            activity.syncManager.init(activity);
            activity.syncPending = true;
        }
        dialog.dismiss();
    }

}
