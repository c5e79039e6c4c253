/*
 * Dialog button listener that opens the stored Uri with an ACTION_VIEW intent started from the
 * activity.
 */
package com.evrotia.go.backup.pro.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ViewIntentDialogListener
  implements DialogInterface.OnClickListener
{

  final Uri uri;
  final PayUpdateHelpActivity activity;

  ViewIntentDialogListener(PayUpdateHelpActivity payupdatehelpactivity, Uri viewUri)
  {
    activity = payupdatehelpactivity;
    uri = viewUri;
  }

  @Override
  public final void onClick(DialogInterface dialoginterface, int i)
  {
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    // startActivity throws ActivityNotFoundException when no installed app can view this Uri.
    activity.startActivity(intent);
  }
}
