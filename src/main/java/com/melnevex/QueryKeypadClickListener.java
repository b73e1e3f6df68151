/*
 * Handles the QueryActivity keypad. Digits go through appendDigit and delete through setInput. The
 * query key runs the local lookup, the result key copies the shown text, and the paste key fills
 * the input from a filtered clipboard value. Unknown ids do nothing.
 */
package com.melnevex;

import android.text.ClipboardManager;
import android.view.View;

final class QueryKeypadClickListener implements View.OnClickListener {
    final QueryActivity activity;

    QueryKeypadClickListener(QueryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.number_1:
                this.activity.appendDigit(1);
                return;
            case R.id.number_2:
                this.activity.appendDigit(2);
                return;
            case R.id.number_3:
                this.activity.appendDigit(3);
                return;
            case R.id.number_4:
                this.activity.appendDigit(4);
                return;
            case R.id.number_5:
                this.activity.appendDigit(5);
                return;
            case R.id.number_6:
                this.activity.appendDigit(6);
                return;
            case R.id.number_7:
                this.activity.appendDigit(7);
                return;
            case R.id.number_8:
                this.activity.appendDigit(8);
                return;
            case R.id.number_9:
                this.activity.appendDigit(9);
                return;
            case R.id.number_delete:
                // On empty input nothing happens; "123" becomes "12".
                if (this.activity.input.length() > 0) {
                    this.activity.setInput(this.activity.input.substring(0, this.activity.input.length() - 1));
                    return;
                }
                return;
            case R.id.number_0:
                this.activity.appendDigit(0);
                return;
            case R.id.number_query:
                // Runs the local query only when there is input and no location yet, or the
                // location is the unknown marker.
                if (this.activity.input.length() > 0 && (this.activity.location.length() == 0 || this.activity.location.contains("未知"))) {
                    this.activity.query();
                    return;
                }
                return;
            case R.id.number_result:
                if (this.activity.location.length() > 0) {
                    // Copies the whole result text: the seven-digit prefix, a newline and the
                    // location.
                    String result = this.activity.resultView.getText().toString();
                    if (result != null && result.length() > 0) {
                        ((ClipboardManager) this.activity.getSystemService("clipboard")).setText(result);
                        AppUtils.showToast(this.activity.getApplicationContext(), "已复制");
                        return;
                    }
                    return;
                }
                return;
            case R.id.number_clip:
                try {
                    // Any exception while reading or filtering the clipboard ends in the
                    // paste-failed note.
                    String number = ((ClipboardManager) this.activity.getSystemService("clipboard")).getText().toString().trim();
                    if (number == null || number.length() <= 0) {
                        return;
                    }
                    // The text is cut to 20 characters before filtering, so for 25 characters only
                    // the first 20 are examined.
                    if (number.length() > 20) {
                        number = number.substring(0, 20);
                    }
                    // 只保留数字和加号
                    String input = "";
                    for (int i = 0; i < number.length(); i++) {
                        String s = number.substring(i, i + 1);
                        // Each s is a single character, so string comparison against "0" and "9"
                        // acts as a digit test; "+86 138-1234" becomes "+861381234".
                        if (s.compareTo("0") >= 0 && s.compareTo("9") <= 0) {
                            input = String.valueOf(input) + s;
                        } else if (s.equals("+")) {
                            input = String.valueOf(input) + s;
                        }
                    }
                    // If nothing survives the filter, the input is set to empty.
                    this.activity.setInput(input);
                    return;
                } catch (Exception e) {
                    this.activity.noteView.setText("粘贴失败，请输入");
                    return;
                }
            default:
                return;
        }
    }
}
