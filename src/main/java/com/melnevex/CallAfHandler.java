/*
 * Any message makes the call view rebuild through initViews with its current hasNoButton and
 * hasYesButton flags, ignoring the message content.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

final class CallAfHandler extends Handler {
    final CallAfView callView;

    CallAfHandler(CallAfView view) {
        this.callView = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        this.callView.initViews(this.callView.hasNoButton, this.callView.hasYesButton);
    }
}
