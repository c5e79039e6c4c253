/*
 * Closes the dialog whose button was pressed, whichever button it is, and does nothing else.
 */
package com.evrotia.go.backup.pro;

import android.content.DialogInterface;

final class SingleInfoDismissClickListener implements DialogInterface.OnClickListener {
  final CloudBackupSingleInfoActivity activity;

  SingleInfoDismissClickListener(CloudBackupSingleInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
