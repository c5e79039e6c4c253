/*
 * Handles the upload button of the sub-group dialog by gathering the selected sub-items into a new
 * list. If at least one is selected, it marks the backup session active, shows a wait dialog and
 * runs SingleInfoUploadStartTask with that list on a new thread. Otherwise it shows a
 * nothing-selected toast. Both paths close the dialog.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evrotia.go.backup.ex.R;
import com.evrotia.go.backup.pro.data.BackupSession;
import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.image.AppSubGroup;

import java.util.ArrayList;
import java.util.List;

final class SingleInfoUploadClickListener implements DialogInterface.OnClickListener {
  final CloudBackupSingleInfoActivity activity;
  final AppSubGroup group;

  SingleInfoUploadClickListener(CloudBackupSingleInfoActivity activity, AppSubGroup group) {
    this.activity = activity;
    this.group = group;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // ret turns true on the first selected item; a null or empty sub-item list leaves it false.
    boolean ret = false;
    List<StatefulBackupItem> selected = new ArrayList<StatefulBackupItem>();
    List<StatefulBackupItem> list = group.getSubItems();
    if (list != null && list.size() > 0) {
      for (StatefulBackupItem item : list) {
        if (item.isSelected()) {
          ret = true;
          selected.add(item);
        }
      }
    }
    if (ret) {
      BackupSession.getInstance().setActive(true);
      CloudBackupSingleInfoActivity.showProgressDialog(activity,
          activity.getString(R.string.msg_wait));
      Thread thread = new Thread(new SingleInfoUploadStartTask(this, selected));
      thread.start();
      dialog.dismiss();
    } else {
      Toast.makeText(activity, R.string.cloudback_single_noselect_tip, Toast.LENGTH_SHORT).show();
      dialog.dismiss();
    }
  }
}
