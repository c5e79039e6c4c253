/*
 * Background runnable that, holding activity.lock, passes 1 to updatePurchaseButtonCount and then
 * syncs app state, so the sync runs after that update within one lock hold.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.stat.AppStateHelper;

final class PayButtonTask
  implements Runnable
{

  final PayButtonClickListener owner;

  PayButtonTask(PayButtonClickListener paybuttonclicklistener)
  {
    owner = paybuttonclicklistener;
  }

  @Override
  public final void run()
  {
    synchronized (owner.activity.lock)
    {
      owner.activity.statPrefs.updatePurchaseButtonCount(owner.activity, 1);
      AppStateHelper.sync(owner.activity);
    }
  }
}
