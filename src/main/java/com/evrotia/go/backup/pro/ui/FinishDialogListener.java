/*
 * Dialog button listener that ends the activity with a success result.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.DialogInterface;

final class FinishDialogListener
  implements DialogInterface.OnClickListener
{

  final PayUpdateHelpActivity activity;

  FinishDialogListener(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    // -1 is Activity.RESULT_OK; it is set before finish so the caller receives it.
    activity.setResult(-1);
    activity.finish();
  }
}
