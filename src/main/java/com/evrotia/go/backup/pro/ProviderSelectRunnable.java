/*
 * Performs a deferred provider switch for CloudProviderClickListener. It selects the service for
 * the stored dialog position through the listener's code array, initializes that service and sets
 * pendingLogin when it is not authenticated, then refreshes the storage info.
 */
package com.evrotia.go.backup.pro;

import com.evrotia.go.backup.pro.net.sync.SyncManager;

final class ProviderSelectRunnable implements Runnable {
    final CloudProviderClickListener parent;
    final int index;

    ProviderSelectRunnable(CloudProviderClickListener parent, int index) {
        this.parent = parent;
        this.index = index;
    }

    @Override
    public final void run() {
        parent.activity.cloudAccount = SyncManager.getInstance()
                .selectService(parent.activity, parent.providerCodes[index]);
        if (parent.activity.cloudAccount != null &&
            !parent.activity.cloudAccount.isAuthenticated()) {
            parent.activity.cloudAccount.init(parent.activity);
            parent.activity.pendingLogin = true;
        }
        parent.activity.refreshStorageInfo();
    }
}
