/*
 * Routes a click on the cloud backup entry: an unpaid user is counted in the stats and sent to the
 * purchase flow, and a paid user goes straight to the cloud backup manager.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;

/**
 * <br>类描述: 云端备份入口点击事件监听器
 */
final class CloudBackupClickListener implements View.OnClickListener {
    final MainActivity activity;

    CloudBackupClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The activity's paid flag is read at click time, so a change to it takes effect on the
        // next click.
        if (!activity.paid) {
            // 免费的记录入口点击
            StatPrefs.getInstance().incrementCounter(
                    activity.getApplicationContext(),
                    "premium_entrance_cloud_backup");
            // 进入付费界面，只需要记录来源就可以了！
            activity.purchaseSource = 1;
            PurchaseHelper.startPurchase(activity,
                    18);
        } else {
            activity.openCloudBackupManager();
        }
    }
}
