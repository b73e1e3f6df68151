/*
 * Handles the query button. While a lookup runs it only shows a wait note. Otherwise it goes
 * online when the location is already unknown, or when a fresh local query on non-empty input with
 * no location yields unknown. It sends the first seven digits of the recognised mobile number.
 */
package com.melnevex;

import android.view.View;

final class QueryButtonClickListener implements View.OnClickListener {
    final QueryActivity activity;

    QueryButtonClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        boolean needQuery;
        this.activity.resultShown = true;
        // worker is the activity's PhoneQuery; its worker field is the running LookupThread, or
        // null.
        boolean working = AppUtils.isRunning(this.activity.worker.worker);
        if (working) {
            this.activity.noteView.setText("稍等，在线查询中...");
            return;
        }
        if (this.activity.location.contains("未知")) {
            needQuery = true;
        } else {
            needQuery = false;
            if (this.activity.input.length() > 0 && this.activity.location.length() == 0) {
                this.activity.query();
                if (this.activity.location.contains("未知")) {
                    needQuery = true;
                }
            }
        }
        if (needQuery) {
            String number = PhoneLocator.findMobileNumber(this.activity.input);
            // null means no mobile number was found in the input, so no lookup starts.
            if (number == null) {
                this.activity.noteView.setText("请输入正确的手机号码");
                return;
            }
            this.activity.noteView.setText("在线查询中...");
            // A number such as 13812345678 sends the prefix 1381234.
            this.activity.worker.startQuery(number.substring(0, 7));
        }
    }
}
