/*
 * Validates the four panel inputs when confirm is tapped. Valid values go to the panel's callback
 * and the panel hides; otherwise a toast is shown and the panel stays open.
 */
package com.melnevex;

import android.view.View;

final class PanelConfirmListener implements View.OnClickListener {

	final LightSettingsPanel panel;

	PanelConfirmListener(LightSettingsPanel settingsPanel) {
		super();
		panel = settingsPanel;
	}

	@Override
	public final void onClick(View v) {
		try {
			// Empty or non-numeric text makes parseInt throw, which lands in the catch below and
			// shows its toast.
			int onTime = Integer.parseInt(panel.onTimeInput.getText().toString());
			int offTime = Integer.parseInt(panel.offTimeInput.getText().toString());
			int blinkCount = Integer.parseInt(panel.blinkCountInput.getText().toString());
			int pauseTime = Integer.parseInt(panel.pauseInput.getText().toString());

			// Example: on 150, off 150, blinks 3 and pause 800 is rejected, because the pause is
			// under 1000.
			if (onTime < 100 || offTime < 100 || blinkCount <= 0 || pauseTime < 1000) {
				AppUtils.showToast(panel.panelLayout.getContext(), "数值不符合，请看提示输入");
				return;
			}

			panel.callback.onValuesConfirmed(onTime, offTime, blinkCount, pauseTime);
			panel.hide();
		} catch (Exception e) {
			AppUtils.showToast(panel.panelLayout.getContext(), "不能为空");
		}
	}
}
