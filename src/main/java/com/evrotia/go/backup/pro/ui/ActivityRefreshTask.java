/*
 * Runnable that calls AppStateHelper.sync for the activity inside activity.lock, the same monitor
 * PayButtonTask and both PayChoice tasks hold while they update statPrefs and sync.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class ActivityRefreshTask
  implements Runnable
{

  final PayUpdateHelpActivity activity;

  ActivityRefreshTask(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void run()
  {
    synchronized (activity.lock)
    {
      AppStateHelper.sync(activity);
    }
  }
}
