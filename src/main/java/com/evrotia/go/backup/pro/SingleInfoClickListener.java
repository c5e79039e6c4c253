/*
 * Starts a single-entry upload when its view is tapped, but only after purchase. Without a
 * purchase it opens the purchase flow with code 1. An AppSubGroup entry opens the sub-group dialog
 * instead. Any other entry marks the backup session active, shows a wait dialog and runs
 * SingleInfoUploadTask on a new thread.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.backupsettings.settingsbase.PurchaseHelper;
import com.evrotia.go.backup.pro.data.BackupSession;
import com.evrotia.go.backup.pro.image.AppSubGroup;

final class SingleInfoClickListener implements View.OnClickListener {
  final CloudBackupSingleInfoActivity activity;

  SingleInfoClickListener(CloudBackupSingleInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    if (!PurchaseHelper.isPurchased(activity)) {
      PurchaseHelper.startPurchase(activity, 1);
    } else if (activity.entry != null && activity.entry instanceof AppSubGroup) {
      CloudBackupSingleInfoActivity.showSubGroupDialog(activity, (AppSubGroup) activity.entry);
    } else {
      BackupSession.getInstance().setActive(true);
      CloudBackupSingleInfoActivity.showProgressDialog(activity,
          activity.getString(R.string.msg_wait));
      Thread thread = new Thread(new SingleInfoUploadTask(this));
      thread.start();
    }
  }
}
