/*
 * Sends a tap on its view to the activity's startPurchase, keeping only a reference to that
 * activity.
 */
package com.evrotia.go.backup.pro;

import android.view.View;

final class CloudBackupActionClickListener implements View.OnClickListener {
  final CloudBackupManagerActivity activity;

  CloudBackupActionClickListener(CloudBackupManagerActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.startPurchase();
  }
}
