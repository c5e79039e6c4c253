/*
 * Continues the purchase flow after user authentication: a non-null user leads to
 * checkGetjarLicense, while null posts message 13, which shows the unknown-error toast, and closes
 * the wait dialog.
 */
package com.evrotia.go.backup.pro.ui;

import com.beltetor.sdk.User;
import com.beltetor.sdk.listener.EnsureUserAuthListener;

final class UserAuthListener
  implements EnsureUserAuthListener
{

  final PayUpdateHelpActivity activity;

  UserAuthListener(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
  }

  @Override
  public final void userAuthCompleted(User user)
  {
    if (user != null)
    {
      activity.checkGetjarLicense();
      return;
    } else
    {
      activity.handler.sendEmptyMessage(13);
      activity.dismissWaitDialog();
      return;
    }
  }
}
