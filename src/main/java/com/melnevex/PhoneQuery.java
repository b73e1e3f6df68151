package com.melnevex;

import android.os.Handler;

/**
 * Holds at most one running lookup; worker is cleared when the thread finishes or is cancelled.
 * The thread may finish before it is stored here, so a finished one counts as none.
 */
final class PhoneQuery {
    LookupThread worker;
    Handler handler;

    public PhoneQuery(Handler handler) {
        this.handler = handler;
    }

    /**
     * The thread is only flagged, not stopped, so its result is dropped when it returns.
     */
    final void cancel() {
        if (this.worker != null) {
            this.worker.cancelled = true;
            this.worker = null;
        }
    }

    /**
     * Ignored while a lookup is running; the thread starts itself on construction.
     */
    final void startQuery(String number7) {
        if (!AppUtils.isRunning(this.worker)) {
            this.worker = new LookupThread(this, number7);
        }
    }
}
