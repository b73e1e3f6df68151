/*
 * Subclasses call build once with their content, and open and hide then toggle the container's
 * visibility and play the animations. The container covers the whole content view. The mask takes
 * whatever height the title, divider and content leave, so the sheet sits at the bottom and the
 * mask catches taps above it.
 */
package com.melnevex;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet built in code over the activity content, in the style of BottomDialog: a mask
 * that closes it, a title, a 1 px divider and the panel's own content below them.
 */
abstract class SheetPanel {
	LinearLayout container;
	TextView maskView;
	TextView titleView;
	/**
	 * Pixels per dp, used to size the 66 dp title; at density 2 the title is 132 px tall.
	 */
	float density;
	private Animation showAnim;
	private Animation hideAnim;
	private Animation maskAnim;

	/**
	 * Builds the sheet around content and attaches it to the content view, hidden.
	 */
	final void build(Activity activity, View content, int width, int height) {
		showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
		hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
		maskAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
		density = activity.getResources().getDisplayMetrics().density;

		container = new LinearLayout(activity);
		container.setOrientation(LinearLayout.VERTICAL);
		// A null listener still makes the sheet clickable, so taps do not reach views underneath.
		container.setOnClickListener(null);
		maskView = new TextView(activity);
		maskView.setOnClickListener(new PanelMaskClickListener(this));
		container.addView(maskView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));

		titleView = new TextView(activity);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xFF000000);
		titleView.setTextSize(16.0f);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setBackgroundColor(0xFFF8F8F8);
		titleView.setOnClickListener(null);
		container.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, (int) (66.0f * density));
		TextView divider = new TextView(activity);
		divider.setBackgroundColor(0xFFDDDDDD);
		// This height of 1 is in pixels, not dp.
		container.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		container.addView(content, width, height);

		((ViewGroup) activity.findViewById(android.R.id.content)).addView(container,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Starts GONE, so the sheet takes no part in layout until open.
		container.setVisibility(View.GONE);
	}

	/**
	 * Slides the sheet in over a dimmed mask.
	 */
	final void open() {
		container.setVisibility(View.VISIBLE);
		container.startAnimation(showAnim);
		// hide sets the mask back to 0, fully transparent, so the dim is only present while the
		// sheet is open.
		maskView.setBackgroundColor(0x88000000);
		maskView.startAnimation(maskAnim);
	}

	/**
	 * Does nothing when the sheet is not on screen; animated plays the slide-out.
	 */
	final void hide(boolean animated) {
		// isShown is false when the container or any parent is not visible, or when it is
		// detached, so a second hide does nothing.
		if (container.isShown()) {
			container.setVisibility(View.GONE);
			maskView.setBackgroundColor(0);
			if (animated) {
				container.startAnimation(hideAnim);
			}
		}
	}
}
