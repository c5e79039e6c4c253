/*
 * Clears the selection of a SingleFileItem and of each of its child items when the dialog it
 * watches is dismissed, whichever way it was closed.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

import com.evrotia.go.backup.pro.data.RestorableItem;
import com.evrotia.go.backup.pro.image.SingleFileItem;

import java.util.List;

final class SingleInfoSelectionDismissListener implements DialogInterface.OnDismissListener {
  final CloudBackupSingleInfoActivity activity;
  final SingleFileItem group;

  SingleInfoSelectionDismissListener(CloudBackupSingleInfoActivity activity, SingleFileItem group) {
    this.activity = activity;
    this.group = group;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    group.setSelected(false);
    List<RestorableItem> list = group.getChildItems();
    // A null or empty child list leaves only the item's own flag cleared.
    if (list != null && list.size() > 0) {
      for (RestorableItem item : list) {
        item.setSelected(false);
      }
    }
  }
}
