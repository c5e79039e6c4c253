/*
 * Handles the pick in the payment-choice dialog by list index.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.DialogInterface;

final class PayChoiceDialogListener
  implements DialogInterface.OnClickListener
{

  final PayUpdateHelpActivity activity;

  PayChoiceDialogListener(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    switch (i)
    {
      // Index 0 records the choice on a background thread and starts the billing-service check.
      case 0:
        (new Thread(new PayChoiceZeroTask(this))).start();
        activity.checkBillingService();
        break;
      // Index 1 records it likewise, shows the wait dialog and requests the purchase through
      // requestGetjarPurchase.
      case 1:
        (new Thread(new PayChoiceOneTask(this))).start();
        activity.showWaitDialog();
        activity.requestGetjarPurchase();
        break;
      default:
        break;
    }
    // The dialog is dismissed for every index, including ones other than 0 and 1.
    dialoginterface.dismiss();
  }
}
