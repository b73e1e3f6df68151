/*
 * Dismisses MainActivity's notice dialog on any confirm. Only dialog id 0 then requests the
 * overlay permission; other ids just close the dialog.
 */
package com.melnevex;

/** 提示弹窗确认按钮的回调 */
final class ItemChoiceListener implements SelectionListener {
    final MainActivity activity;

    ItemChoiceListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(int index) {
        this.activity.noticeDialog.dismiss();
        if (index == 0) {
            MainActivity.requestOverlayPermission(this.activity);
        }
    }
}
