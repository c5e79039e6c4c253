/*
 * Dialog button listener that only dismisses the dialog it was pressed in; it keeps the activity
 * reference but calls nothing on it.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.DialogInterface;

final class DismissDialogListener
  implements DialogInterface.OnClickListener
{

  final PayUpdateHelpActivity activity;

  DismissDialogListener(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    dialoginterface.dismiss();
  }
}
