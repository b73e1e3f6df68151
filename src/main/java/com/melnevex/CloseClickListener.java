/*
 * Closes the MoreActivity it was built with by finishing it.
 */
package com.melnevex;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final MoreActivity activity;

    CloseClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
