/*
 * Closes the activity when its view is tapped, holding only a reference to that activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class CloudBackupFinishClickListener implements View.OnClickListener {
  final CloudBackupManagerActivity activity;

  CloudBackupFinishClickListener(CloudBackupManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.finish();
  }
}
