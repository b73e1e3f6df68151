/*
 * Close button handler that finishes the QueryActivity it was created with.
 */
package com.melnevex;

import android.view.View;

final class QueryCloseClickListener implements View.OnClickListener {
    final QueryActivity activity;

    QueryCloseClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
