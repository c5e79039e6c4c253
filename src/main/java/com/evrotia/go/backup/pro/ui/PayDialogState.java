/*
 * Mutable holder for a payment dialog's state code, title, message, positive-button text and
 * flags; a new one starts at state 0, empty strings, not cancelable and hidden.
 */
package com.evrotia.go.backup.pro.ui;

public final class PayDialogState
{

  public int state;
  public boolean cancelable;
  public boolean visible;
  public String title;
  public String message;
  public String positiveText;
  final PayUpdateHelpActivity activity;

  public PayDialogState(PayUpdateHelpActivity payupdatehelpactivity)
  {
    activity = payupdatehelpactivity;
    state = 0;
    title = "";
    message = "";
    positiveText = "";
    cancelable = false;
    visible = false;
  }
}
