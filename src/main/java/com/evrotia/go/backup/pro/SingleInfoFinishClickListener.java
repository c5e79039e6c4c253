/*
 * Closes the single-info activity when its view is tapped, holding only a reference to that
 * activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class SingleInfoFinishClickListener implements View.OnClickListener {
  final CloudBackupSingleInfoActivity activity;

  SingleInfoFinishClickListener(CloudBackupSingleInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
