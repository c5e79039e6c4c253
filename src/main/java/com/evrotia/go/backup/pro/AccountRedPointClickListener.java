/*
 * Handles a tap on the cloud account entry. On the first tap it clears the one-time red point, and
 * on every tap it opens the cloud provider dialog.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class AccountRedPointClickListener implements View.OnClickListener {

    /**
     * 页面引用
     */
    final MainActivity activity;

    AccountRedPointClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Defaults to true, so the point counts as unseen until the first tap writes false.
        boolean accountRP = activity.prefs.getBoolean("flag_first_account_red_point", true);
        if (accountRP) {
            activity.prefs.edit().putBoolean("flag_first_account_red_point", false).commit();
            activity.cloudUserRedPoint.setVisibility(View.GONE);
        }
        activity.showCloudProviderDialog();
    }

}
