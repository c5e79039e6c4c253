/*
 * Applies a license-check result on the UI thread, where UnmanagedProductLicenseListener posts it.
 */
package com.evrotia.go.backup.pro.ui;

import com.evrotia.go.backup.pro.payment.getjar.GetjarHelper;
import com.evrotia.go.backup.recent.getjar.GetjarListener;

final class LicenseResultTask
  implements Runnable
{

  final UnmanagedProductLicenseListener owner;
  final Boolean licensed;

  LicenseResultTask(UnmanagedProductLicenseListener unmanagedproductlicenselistener, Boolean boolean1)
  {
    owner = unmanagedproductlicenselistener;
    licensed = boolean1;
  }

  @Override
  public final void run()
  {
    // A licensed result finishes the activity and then notifies any registered GetjarListener;
    // licensed is unboxed here, so a null value throws.
    if (licensed.booleanValue())
    {
      owner.activity.finish();
      GetjarListener getjarlistener = GetjarHelper.getListener(owner.activity.getApplicationContext());
      if (getjarlistener != null)
      {
        getjarlistener.onSuccess();
      }
    } else if (owner.firstCheck)
    {
      // Unlicensed: only while firstCheck is set, a purchase starts from the activity's
      // productData and purchaseData, and any exception it throws ends the task silently.
      try
      {
        owner.activity.startPurchase(owner.activity.createProduct(owner.activity.productData), owner.activity.purchaseData);
      }
      catch (Exception exception) { }
    }
  }
}
