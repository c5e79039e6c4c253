/*
 * View click handler that opens the cloud provider dialog through MainActivity and keeps no state
 * of its own.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class CloudProviderDialogClickListener implements View.OnClickListener {

    final MainActivity activity;

    CloudProviderDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        activity.showCloudProviderDialog();
    }
}
