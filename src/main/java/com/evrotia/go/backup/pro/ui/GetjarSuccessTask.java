/*
 * Background runnable, started by GetjarPaymentListener on success, that calls AppStateHelper.sync
 * for that listener's activity without taking activity.lock.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class GetjarSuccessTask
  implements Runnable
{

  final GetjarPaymentListener owner;

  GetjarSuccessTask(GetjarPaymentListener getjarpaymentlistener)
  {
    owner = getjarpaymentlistener;
  }

  @Override
  public final void run()
  {
    AppStateHelper.sync(owner.activity);
  }
}
