/*
 * Runnable that calls AppStateHelper.sync on the held PayUpdateHelpActivity without taking
 * activity.lock, unlike ActivityRefreshTask.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class ActivityRefreshRunnable
  implements Runnable
{

  final PayUpdateHelpActivity activity;

  ActivityRefreshRunnable(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void run()
  {
    AppStateHelper.sync(activity);
  }
}
