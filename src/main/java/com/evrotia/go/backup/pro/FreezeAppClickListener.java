/*
 * Routes a tap on the freeze-apps entry by root and paid state. Without root it shows a notice and
 * opens the root introduction. Rooted unpaid users go to purchase, and rooted paid users open the
 * freeze list.
 */
package com.evrotia.go.backup.pro;

import android.content.Intent;
import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.stat.StatPrefs;

final class FreezeAppClickListener implements View.OnClickListener {

    final MainActivity activity;

    FreezeAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if (activity.rootEnabled) {
            if (!activity.paid) {
                // The entrance counter is bumped first. Then purchaseSource is set to 8, the same
                // value handed to startPurchase.
                StatPrefs.getInstance();
                StatPrefs.incrementCounter(activity.getApplicationContext(), "premium_entrance_freeze_app");
                activity.purchaseSource = 8;
                PurchaseHelper.startPurchase(activity, 8);
            } else {
                activity.openFreezeApps();
            }
        } else {
            activity.showToast(activity.getString(R.string.msg_no_app_to_freeze_notoor));
            Intent intent = new Intent(activity, RootIntroductionActivity.class);
            activity.startActivity(intent);
        }
    }
}
