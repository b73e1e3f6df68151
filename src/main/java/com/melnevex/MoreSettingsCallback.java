/*
 * Closes the popup first, then stores the chosen colour in the field picked by which and refreshes
 * it. A which other than 0 or 1 changes nothing but still saves.
 */
package com.melnevex;

/** 手电筒/锁屏选项选择后的回调：which 为选项类型，value 为选中值 */
final class MoreSettingsCallback implements ChoiceCallback {
    final MoreActivity activity;

    MoreSettingsCallback(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOptionSelected(int value, int which) {
        this.activity.popup.dismiss();
        if (which == 0) {
            this.activity.lightColor = value;
            this.activity.refreshLightColor();
        } else if (which == 1) {
            this.activity.lockColor = value;
            this.activity.refreshLockColor();
        }
        this.activity.saveSettings();
    }
}
