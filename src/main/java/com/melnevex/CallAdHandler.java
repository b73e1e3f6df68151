/*
 * Rebuilds the owning CallAdView through initViews, using its current hasNoButton and hasYesButton
 * flags, whenever any message arrives.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

final class CallAdHandler extends Handler {

    final CallAdView owner;

    CallAdHandler(CallAdView view) {
        owner = view;
    }

    public final void handleMessage(Message msg) {
        owner.initViews(owner.hasNoButton, owner.hasYesButton);
    }
}
