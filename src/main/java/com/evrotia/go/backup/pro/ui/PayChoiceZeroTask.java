/*
 * Background runnable for choice 0 of the payment dialog: under activity.lock it stores payment
 * method 2, passes 1 as the click count and syncs app state.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class PayChoiceZeroTask
  implements Runnable
{

  final PayChoiceDialogListener owner;

  PayChoiceZeroTask(PayChoiceDialogListener paychoicedialoglistener)
  {
    owner = paychoicedialoglistener;
  }

  @Override
  public final void run()
  {
    synchronized (owner.activity.lock)
    {
      owner.activity.statPrefs.setPaymentMethod(owner.activity, 2);
      owner.activity.statPrefs.setPaymentMethodClickCount(owner.activity, 1);
      AppStateHelper.sync(owner.activity);
    }
  }
}
