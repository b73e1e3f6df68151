/*
 * Builds, entirely in code, a full-screen overlay for entering custom blink timings and attaches
 * it hidden to the activity's content view. build() must run first, since it creates every view
 * and animation the other methods use. fillAndShow() fills the four inputs and plays the show
 * animation, after which PanelAnimationListener dims the empty top area. Tapping that area calls
 * hide(). The confirm button's PanelConfirmListener validates the inputs, passes them to callback
 * and then hides the panel.
 */
package com.melnevex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 设置自定义参数时的界面，包含遮罩背景以及个性化输入界面
 */
public final class LightSettingsPanel {

	/**
	 * Receives the four values only after PanelConfirmListener has validated them.
	 */
	LightValuesCallback callback;
	/**
	 * The empty, weighted area above the form. Tapping it hides the panel, and it is dimmed only
	 * once the show animation has ended.
	 */
	TextView titleView;
	EditText onTimeInput;
	EditText offTimeInput;
	EditText blinkCountInput;
	EditText pauseInput;
	/**
	 * PanelAnimationListener plays this on titleView after the show animation finishes.
	 */
	Animation titleShowAnim;

	LinearLayout panelLayout;		// 遮罩和面板
	private Animation hideAnim;		// 隐藏动画
	private Animation showAnim;		// 显示动画
	/**
	 * Each fillAndShow() resets it to false. PanelAnimationListener sets it to true when it dims
	 * the top area, so the dimming runs once per show.
	 */
	boolean collapsed;

	final void hide() {
		// isShown() makes repeated calls do nothing once the panel is gone.
		if (panelLayout.isShown()) {
			panelLayout.setVisibility(View.GONE);
			// Clearing the dim here means the next show starts with a transparent top area.
			titleView.setBackgroundColor(0);
			panelLayout.startAnimation(hideAnim);

			// 关闭输入面板
			InputMethodManager imm = (InputMethodManager) panelLayout.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// Closes any keyboard left open by the inputs, using the panel's window token.
			imm.hideSoftInputFromWindow(panelLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void fillAndShow(int onTime, int offTime, int blinkCount, int pause) {
		// Values are written as plain decimal text, which PanelConfirmListener parses back with
		// Integer.parseInt.
		onTimeInput.setText(onTime + "");
		offTimeInput.setText(offTime + "");
		blinkCountInput.setText(blinkCount + "");
		pauseInput.setText(pause + "");

		panelLayout.setVisibility(View.VISIBLE);
		panelLayout.startAnimation(showAnim);
		collapsed = false;
	}

	/**
	 * 构建该面板的元素
	 */
	final void build(Activity activity, String aboutContent, LightValuesCallback listener) {
		titleShowAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
		// Only the show animation has this listener, so the dimming follows showing and never
		// hiding.
		showAnim.setAnimationListener(new PanelAnimationListener(this));

		callback = listener;

		LinearLayout.LayoutParams params = null;
		float density = activity.getResources().getDisplayMetrics().density;

		panelLayout = new LinearLayout(activity);
		panelLayout.setOrientation(LinearLayout.VERTICAL);
		panelLayout.setOnClickListener(null);		// 为了防止点击了非目标区域导致向下传播点击事件

		// -----------------------------------------
		// 透视区域
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);

		titleView = new TextView(activity);
		titleView.setOnClickListener(new PanelHideListener(this));
		panelLayout.addView(titleView, params);

		// -----------------------------------------
		// 显示传入的标题文本
		TextView appAbout = new TextView(activity);
		appAbout.setText(aboutContent);
		appAbout.setTag(-2);
		appAbout.setGravity(Gravity.CENTER);
		appAbout.setTextColor(Color.BLACK);
		appAbout.setTextSize(16);
		appAbout.getPaint().setFakeBoldText(true);
		appAbout.setBackgroundColor(0xFFF8F8F8);
		// setOnClickListener makes a view clickable even with a null listener, so taps on the
		// header are consumed instead of reaching the views underneath.
		appAbout.setOnClickListener(null);
		// Full width and 66 dp high.
		panelLayout.addView(appAbout, -1, (int) (66 * density));

		// -----------------------------------------
		// 两块区域的分隔条
		TextView views = new TextView(activity);
		views.setBackgroundColor(0xFFDDDDDD);
		// A 1-pixel line that is not scaled by density.
		panelLayout.addView(views, -1, 1);

		// -----------------------------------------
		// 上下间隙为15dip，左右间隙30dip
		int space = (int) (30 * density);

		// -----------------------------------------
		// 定义输入框区域
		LinearLayout inputLayout = new LinearLayout(activity);
		inputLayout.setOnClickListener(null);
		inputLayout.setBackgroundColor(Color.WHITE);
		inputLayout.setOrientation(LinearLayout.VERTICAL);
		inputLayout.setPadding(space, space / 2, space, space / 2);
		panelLayout.addView(inputLayout, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// -----------------------------------------
		// 单次亮的时间文本
		TextView firstLabel = new TextView(activity);
		firstLabel.setText("单次亮的时间（不小于100）");
		firstLabel.setTextSize(14);
		firstLabel.setTextColor(0xff888888);
		// Label padding derives from space: 3 dp on the left and about 3.75 dp below (6 px and 7
		// px at density 2). Later labels add 6 dp above.
		firstLabel.setPadding(space / 10, 0, 0, space / 8);
		inputLayout.addView(firstLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		onTimeInput = new EditText(activity);
		// The hints show the defaults from MainActivity.shanDefaultTimes in the same order as the
		// four inputs and the callback's arguments.
		onTimeInput.setHint("默认：" + MainActivity.shanDefaultTimes[0]);
		onTimeInput.setSingleLine();
		onTimeInput.setTextSize(15);
		// NEXT moves focus to the following input; only the last input uses DONE.
		onTimeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		inputLayout.addView(onTimeInput, -1, (int) (46 * density));

		// -----------------------------------------
		// 单次灭的时间文本
		TextView secondLabel = new TextView(activity);
		secondLabel.setText("单次暗的时间（不小于100）");
		secondLabel.setTextSize(14);
		secondLabel.setTextColor(0xff888888);
		secondLabel.setPadding(space / 10, space / 5, 0, space / 8);
		inputLayout.addView(secondLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		offTimeInput = new EditText(activity);
		offTimeInput.setHint("默认：" + MainActivity.shanDefaultTimes[1]);
		offTimeInput.setSingleLine();
		offTimeInput.setTextSize(15);
		offTimeInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		inputLayout.addView(offTimeInput, -1, (int) (46 * density));

		// -----------------------------------------
		// 单次闪的次数
		TextView thirdLabel = new TextView(activity);
		thirdLabel.setText("单次闪的次数（2、3最佳）");
		thirdLabel.setTextSize(14);
		thirdLabel.setTextColor(0xff888888);
		thirdLabel.setPadding(space / 10, space / 5, 0, space / 8);
		inputLayout.addView(thirdLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		blinkCountInput = new EditText(activity);
		blinkCountInput.setHint("默认：" + MainActivity.shanDefaultTimes[2]);
		blinkCountInput.setSingleLine();
		blinkCountInput.setTextSize(15);
		blinkCountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		inputLayout.addView(blinkCountInput, -1, (int) (46 * density));

		// -----------------------------------------
		// 单次闪的停歇间隔
		TextView fourthLabel = new TextView(activity);
		fourthLabel.setText("单次闪的停歇时间（不小于1000）");
		fourthLabel.setTextSize(14);
		fourthLabel.setTextColor(0xff888888);
		fourthLabel.setPadding(space / 10, space / 5, 0, space / 8);
		inputLayout.addView(fourthLabel, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		pauseInput = new EditText(activity);
		pauseInput.setHint("默认：" + MainActivity.shanDefaultTimes[3]);
		pauseInput.setSingleLine();
		pauseInput.setTextSize(15);
		pauseInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
		inputLayout.addView(pauseInput, -1, (int) (46 * density));

		// Combined with the checks in PanelConfirmListener, these length limits give on and off
		// times of 100 to 999, a blink count of 1 to 9 and a pause of 1000 to 9999.
		onTimeInput.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(3),
		});
		offTimeInput.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(3),
		});
		blinkCountInput.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(1),
		});
		pauseInput.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(4),
		});

		// 只能输入数字
		onTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		offTimeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		blinkCountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		pauseInput.setInputType(InputType.TYPE_CLASS_NUMBER);

		// -----------------------------------------
		// 输入框与按钮的间隔
		inputLayout.addView(new TextView(activity), -1, (int) (15 * density));

		// -----------------------------------------
		// 按钮的背景
		GradientDrawable normal = new GradientDrawable();
		normal.setShape(GradientDrawable.RECTANGLE);
		normal.setColor(Color.WHITE);
		// 23 dp corners are half the 46 dp button height, which gives fully rounded ends.
		normal.setCornerRadius((int) (23 * density));
		normal.setStroke(2, Color.LTGRAY);

		GradientDrawable pressed = new GradientDrawable();
		pressed.setShape(GradientDrawable.RECTANGLE);
		pressed.setColor(0xFFEEEEEE);
		pressed.setCornerRadius((int) (23 * density));
		pressed.setStroke(2, Color.LTGRAY);

		// States are matched in the order they are added, so the pressed and focused entries must
		// come before the empty catch-all set.
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
		selector.addState(new int[]{android.R.attr.state_focused}, pressed);
		selector.addState(new int[]{}, normal);

		// 确定按钮
		TextView secondButton = new TextView(activity);
		secondButton.setOnClickListener(new PanelConfirmListener(this));
		secondButton.setText("确定");
		secondButton.setGravity(Gravity.CENTER);

		secondButton.setTextColor(0xFF000000);
		secondButton.setTextSize(16);
		secondButton.setBackgroundDrawable(selector);
		inputLayout.addView(secondButton, -1, (int) (46 * density));

		// -----------------------------------------
		// 将该面板添加到Activity中，不过初始是隐藏的
		ViewGroup contentLayout = (ViewGroup) activity.findViewById(android.R.id.content);
		// MATCH_PARENT inside the content frame lets the overlay cover the whole activity layout
		// when it is visible.
		contentLayout.addView(panelLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		panelLayout.setVisibility(View.GONE);		// 开始为隐藏
	}
}
