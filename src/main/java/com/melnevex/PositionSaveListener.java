/*
 * Receives four timing values. Mode 3 is set, and its label refreshed, only when not already
 * active; then all values are stored, saved once, and confirmed by toast.
 */
package com.melnevex;

/** 保存自定义闪烁时长，并切换到自定义闪烁规则 */
final class PositionSaveListener implements LightValuesCallback {
    final MainActivity activity;

    PositionSaveListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValuesConfirmed(int openTime, int closeTime, int caoTime, int stopTime) {
        if (this.activity.shanMode != 3) {
            this.activity.shanMode = 3;
            this.activity.refreshShanModeText();
        }
        this.activity.shanOpenTime = openTime;
        this.activity.shanCloseTime = closeTime;
        this.activity.shanCaoTime = caoTime;
        this.activity.shanStopTime = stopTime;
        this.activity.saveSettings();
        AppUtils.showToast(this.activity.getApplicationContext(), "已保存");
    }
}
