package com.evrotia.go.backup.pro.ui;

/**
 * Wraps PayUpdateHelpActivity.dismissProgressDialog so it can be posted and run later.
 */
final class ActivityUpdateRunnable
  implements Runnable
{

  final PayUpdateHelpActivity activity;

  ActivityUpdateRunnable(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void run()
  {
    activity.dismissProgressDialog();
  }
}
