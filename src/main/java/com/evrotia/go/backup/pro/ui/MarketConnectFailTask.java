/*
 * Runnable that closes the activity's progress dialog and then shows the fail_market_connect
 * string as a toast built from the application context.
 */
package com.evrotia.go.backup.pro.ui;

import android.widget.Toast;

import com.evrotia.go.backup.ex.R;

final class MarketConnectFailTask
  implements Runnable
{

  final PayUpdateHelpActivity activity;

  MarketConnectFailTask(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void run()
  {
    activity.dismissProgressDialog();
    // Duration 1 is Toast.LENGTH_LONG; the message is shown after dismissProgressDialog runs.
    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.fail_market_connect), 1).show();
  }
}
