/*
 * Serves as the single click listener for MainActivity's settings rows and buttons, choosing the
 * action by view id. Choice rows open slidePanel with an id of -1 to 3, a title, the option list
 * and the current value. Toggle rows negate a boolean, refresh its view and save. The head rows
 * manage a file-based default head image. Unknown ids are ignored.
 */
package com.melnevex;

import android.view.View;

import java.io.File;

/** 主界面设置项与按钮的点击分发 */
final class MainMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // z starts true and becomes false when the flag is already set, so each toggle stores the
        // negation: a noPosLeft of true gives z false, and false is saved.
        boolean z = true;
        switch (view.getId()) {
            case R.id.set_item000:
                // The first argument differs per choice row (-1, 0, 1, 2, 3), so the panel's
                // result can be told apart; the last is the setting's current value.
                this.activity.slidePanel.show(-1, "最顶层显示", MainActivity.callShowOptions, this.activity.topShowTime);
                return;
            case R.id.set_item1:
                this.activity.slidePanel.show(0, "显示主题", MainActivity.themeOptions, this.activity.theme);
                return;
            case R.id.set_item2:
                this.activity.slidePanel.show(1, "接听方式", MainActivity.answerModes, this.activity.yesMode);
                return;
            case R.id.set_item3:
                this.activity.slidePanel.show(2, "姓名显示位置", MainActivity.namePositions, this.activity.namePos);
                return;
            case R.id.set_item4:
                if (this.activity.noPosLeft) {
                    z = false;
                }
                this.activity.noPosLeft = z;
                this.activity.refreshNoPosText();
                this.activity.saveSettings();
                return;
            case R.id.set_item5:
                if (this.activity.yesHide) {
                    z = false;
                }
                this.activity.yesHide = z;
                this.activity.refreshYesHideBox();
                this.activity.saveSettings();
                return;
            case R.id.head_sys:
                // The path is showHeadDir followed by default_bg; the view is cleared only if the
                // file existed, but refresh and toast happen either way.
                File file = new File(String.valueOf(AppUtils.showHeadDir) + "default_bg");
                if (file.exists()) {
                    file.delete();
                    this.activity.userHeadImage.setImageBitmap(null);
                }
                this.activity.refreshHeadImages();
                AppUtils.showToast(this.activity.getApplicationContext(), "使用自带默认头像");
                return;
            case R.id.head_user:
                // Lets the user pick their own default background image.
                this.activity.cropDefaultBackground();
                return;
            case R.id.set_item6:
                if (this.activity.wifiGetImage) {
                    z = false;
                }
                this.activity.wifiGetImage = z;
                this.activity.saveSettings();
                this.activity.refreshWifiBox();
                return;
            case R.id.set_item7:
                if (this.activity.shanIncome) {
                    z = false;
                }
                this.activity.shanIncome = z;
                this.activity.saveSettings();
                this.activity.refreshShanIncomeBox();
                return;
            case R.id.set_item8:
                this.activity.slidePanel.show(3, "闪烁规则", MainActivity.flashModes, this.activity.shanMode);
                return;
            case R.id.set_item9:
                // Prefills the rule dialog with the four current timing values.
                this.activity.ruleDialog.fillAndShow(this.activity.shanOpenTime, this.activity.shanCloseTime, this.activity.shanCaoTime, this.activity.shanStopTime);
                return;
            case R.id.set_item10:
                if (this.activity.onlyLockShan) {
                    z = false;
                }
                this.activity.onlyLockShan = z;
                this.activity.saveSettings();
                this.activity.refreshOnlyLockBox();
                return;
            case R.id.set_item11:
                if (this.activity.onlyNightShan) {
                    z = false;
                }
                this.activity.onlyNightShan = z;
                this.activity.saveSettings();
                this.activity.refreshOnlyNightBox();
                return;
            case R.id.open_btn:
                if (this.activity.showOpen) {
                    z = false;
                }
                this.activity.showOpen = z;
                this.activity.refreshOpenButton();
                this.activity.saveSettings();
                return;
            case R.id.try_btn:
                // Previews the call view using fixed sample arguments.
                CallService.startCallView(this.activity.getApplicationContext(), true, " 好友 ", "abc", false);
                return;
            case R.id.top_btn:
                this.activity.showPermissionNotice();
                return;
            default:
                return;
        }
    }
}
