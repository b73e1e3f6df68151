/*
 * Dispatches taps on MoreActivity's rows by view id. It creates shortcuts of type 0 or 1, opens
 * the colour popup with which 0 for the flashlight or 1 for lock (the values MoreSettingsCallback
 * routes on), toggles device-admin lock, flips the lock light mode and cycles the two shape
 * indexes. Unknown ids are ignored.
 */
package com.melnevex;

import android.view.View;

final class MoreClickListener implements View.OnClickListener {
    final MoreActivity activity;

    MoreClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.set_item1:
                MoreActivity.createShortcut(this.activity, 0);
                return;
            case R.id.set_item2:
                this.activity.popup.show(this.activity.lightColor, 0, "手电筒");
                return;
            case R.id.set_item3:
                // Turning the feature off clears the flag and removes admin at once; turning it on
                // only requests admin and leaves lockEnabled unchanged here.
                if (this.activity.lockEnabled) {
                    this.activity.lockEnabled = false;
                    this.activity.refreshLockCheckbox();
                    LockScreen.removeAdmin(this.activity.getApplicationContext());
                    AppUtils.showToast(this.activity.getApplicationContext(), "可正常卸载了");
                    return;
                }
                LockScreen.requestAdmin(this.activity);
                return;
            case R.id.set_item4:
                // The lock shortcut is created only while lock is enabled; otherwise a prompt to
                // activate first is shown.
                if (this.activity.lockEnabled) {
                    MoreActivity.createShortcut(this.activity, 1);
                    return;
                } else {
                    AppUtils.showToast(this.activity.getApplicationContext(), "请先激活");
                    return;
                }
            case R.id.set_item5:
                this.activity.popup.show(this.activity.lockColor, 1, "锁屏");
                return;
            case R.id.set_item6:
                this.activity.lockLightMode = !this.activity.lockLightMode;
                this.activity.saveSettings();
                this.activity.refreshLightCheckbox();
                return;
            case R.id.set_item7:
                this.activity.lightShape = this.activity.lightShape + 1;
                // Wraps to 0 past the last shape name: with three names the index goes 0, 1, 2, 0.
                if (this.activity.lightShape >= MoreActivity.shapeNames.length) {
                    this.activity.lightShape = 0;
                }
                this.activity.refreshLightShape();
                this.activity.saveSettings();
                return;
            case R.id.set_item8:
                this.activity.lockShape = this.activity.lockShape + 1;
                if (this.activity.lockShape >= MoreActivity.shapeNames.length) {
                    this.activity.lockShape = 0;
                }
                this.activity.refreshLockShape();
                this.activity.saveSettings();
                return;
            default:
                return;
        }
    }
}
