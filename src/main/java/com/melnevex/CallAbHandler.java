/*
 * Rebuilds the view's buttons for any message, passing its hasNoButton and hasYesButton flags; the
 * message itself is never read.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

final class CallAbHandler extends Handler
{
  final CallAbView view;

  CallAbHandler(CallAbView a)
  {
    this.view = a;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    this.view.initViews(this.view.hasNoButton, this.view.hasYesButton);
  }
}
