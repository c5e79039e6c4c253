/*
 * Clears the selection of an AppSubGroup and of each of its sub-items when the dialog it watches
 * is dismissed. This happens whichever way the dialog was closed, so the selection made in it does
 * not outlast it.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.StatefulBackupItem;
import com.evrotia.go.backup.pro.image.AppSubGroup;

import java.util.List;

final class SingleInfoDeselectDismissListener implements DialogInterface.OnDismissListener {
  final CloudBackupSingleInfoActivity activity;
  final AppSubGroup group;

  SingleInfoDeselectDismissListener(CloudBackupSingleInfoActivity activity, AppSubGroup group) {
    this.activity = activity;
    this.group = group;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    group.setSelected(false);
    List<StatefulBackupItem> list = group.getSubItems();
    // A null or empty sub-item list leaves only the group's flag cleared.
    if (list != null && list.size() > 0) {
      for (StatefulBackupItem item : list) {
        item.setSelected(false);
      }
    }
  }
}
