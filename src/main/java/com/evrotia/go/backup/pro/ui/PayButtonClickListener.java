/*
 * Pay-button click handler: PayButtonTask records the click and syncs state on a new thread, while
 * showPaymentDialog runs at once on the caller's thread.
 */
package com.evrotia.go.backup.pro.ui;

import android.view.View;

final class PayButtonClickListener
  implements View.OnClickListener
{

  final PayUpdateHelpActivity activity;

  PayButtonClickListener(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void onClick(View view)
  {
    (new Thread(new PayButtonTask(this))).start();
    activity.showPaymentDialog();
  }
}
