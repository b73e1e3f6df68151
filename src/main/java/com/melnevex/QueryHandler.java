/*
 * Turns LookupThread messages into QueryActivity text; the no-argument Handler constructor binds
 * it to the creating thread's looper. On success it shows and saves the result with the carrier
 * appended. Codes 0 and -1 both show an unknown location, each with its own note.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

final class QueryHandler extends Handler {
    final QueryActivity activity;

    QueryHandler(QueryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        String number = message.getData().getString("number");
        if (message.what == 1) {
            String result = message.getData().getString("result");
            // The carrier is looked up from the full number and joined with a space.
            this.activity.location = String.valueOf(result) + " " + PhoneLocator.getCarrier(number);
            this.activity.resultView.setText(String.valueOf(number.substring(0, 7)) + "\n" + this.activity.location);
            // Saved under the seven-digit prefix and without the carrier.
            if (QueryActivity.saveNumber(number.substring(0, 7), result)) {
                this.activity.noteView.setText("已保存，点击结果可复制");
            } else {
                this.activity.noteView.setText("保存失败，点击结果可复制");
            }
        } else {
            this.activity.location = "未知归属地";
            this.activity.resultView.setText(String.valueOf(number.substring(0, 7)) + "\n" + this.activity.location);
            if (message.what == 0) {
                this.activity.noteView.setText("查询不到，服务器暂无数据");
            } else {
                this.activity.noteView.setText("网络连接失败");
            }
        }
        // Set for every outcome, success or failure.
        this.activity.resultShown = true;
    }
}
