/*
 * Clears the query input on long press; returning true consumes the press, so no click follows.
 */
package com.melnevex;

import android.view.View;

final class QueryLongClickListener implements View.OnLongClickListener {
    final QueryActivity activity;

    QueryLongClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.activity.setInput("");
        return true;
    }
}
