/*
 * Saves a sheet choice. The panel id picks which MainActivity setting takes the tapped row index,
 * and that setting's label is refreshed. The settings are then stored and the sheet is closed.
 */
package com.melnevex;

/** 设置面板选择后的回调：按面板编号保存选中的选项 */
final class PanelCallback implements OnActionSelectedListener {
	final MainActivity activity;

	PanelCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onActionSelected(int actionId, int position) {
		// Panel ids follow MainMenuClickListener: -1 top-most display, 0 theme, 1 answer mode,
		// 2 name position, 3 flash rule.
		switch (actionId) {
			case -1:
				activity.topShowTime = position;
				activity.refreshShowTimeText();
				break;
			case 0:
				activity.theme = position;
				activity.refreshThemeText();
				break;
			case 1:
				activity.yesMode = position;
				activity.refreshYesModeText();
				break;
			case 2:
				activity.namePos = position;
				activity.refreshNamePosText();
				break;
			case 3:
				activity.shanMode = position;
				activity.refreshShanModeText();
				break;
			default:
				break;
		}
		// Runs for every id, an unknown one included, so settings are written even when nothing
		// changed.
		activity.saveSettings();
		// Closing here completes the tap, with the slide-out played.
		activity.slidePanel.hide(true);
	}
}
