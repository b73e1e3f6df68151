package com.melnevex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet built in code over the activity content, in the style of BottomDialog, that hosts
 * a ColorPickerView. A colour picked on the centre circle is reported with the which given to
 * show.
 */
public final class ChoicePanel {
	LinearLayout container;
	TextView maskView;
	TextView titleView;
	ColorPickerView picker;
	ChoiceCallback callback;
	int which;
	private Animation showAnim;
	private Animation hideAnim;
	private Animation maskAnim;

	/**
	 * Must run once before show: it builds the views and attaches the container to the content
	 * view, hidden.
	 */
	final void initialize(Activity activity, ChoiceCallback choiceCallback) {
		callback = choiceCallback;
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
		maskAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
		float density = activity.getResources().getDisplayMetrics().density;
		int width = activity.getResources().getDisplayMetrics().widthPixels;

		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		// A null listener still makes the sheet clickable, so taps do not reach views underneath.
		container.setOnClickListener(null);
		maskView = new TextView(activity);
		maskView.setOnClickListener(new ChoiceMaskClickListener(this));
		container.addView(maskView, new LinearLayout.LayoutParams(-1, -1, 1.0f));

		titleView = new TextView(activity);
		titleView.setText("图标颜色");
		titleView.setGravity(17);
		titleView.setTextColor(0xFF000000);
		titleView.setTextSize(16.0f);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setBackgroundColor(0xFFF8F8F8);
		titleView.setOnClickListener(null);
		container.addView(titleView, -1, (int) (66.0f * density));
		TextView divider = new TextView(activity);
		divider.setBackgroundColor(0xFFDDDDDD);
		container.addView(divider, -1, 1);

		picker = new ColorPickerView(activity, width, (int) (width * 0.85f), new ColorChosenListener(this));
		container.addView(picker, width, (int) (width * 0.85f));

		((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
				new ViewGroup.LayoutParams(-1, -1));
		container.setVisibility(View.GONE);
	}

	/**
	 * Opens the picker on the given colour; the title names what is being coloured.
	 */
	final void show(int color, int choiceWhich, String title) {
		which = choiceWhich;
		picker.setColorWithLabel(color, title);
		container.setVisibility(View.VISIBLE);
		container.startAnimation(showAnim);
		maskView.setBackgroundColor(0x88000000);
		maskView.startAnimation(maskAnim);
	}

	/**
	 * Closes at once, as after a colour is picked.
	 */
	final void dismiss() {
		container.setVisibility(View.GONE);
		maskView.setBackgroundColor(0);
	}

	/**
	 * Slides the sheet out; does nothing when it is not on screen.
	 */
	final void hide() {
		if (container.isShown()) {
			dismiss();
			container.startAnimation(hideAnim);
		}
	}
}
