/*
 * Builds and drives a feedback form overlaid on the activity's content view: a tappable backdrop
 * above a title bar, contact and content fields and a send button. buildView must run first,
 * because it creates every view and animation that show and hide use, and it leaves the overlay
 * GONE. show refills the fields from contactText and contentText and animates the form in; hide
 * animates it out and dismisses the soft keyboard. Clicks go to BackdropClickListener and
 * FeedbackClickListener, each of which receives this panel.
 */
package com.melnevex;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.InputFilter;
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
 * 问题反馈组件
 */
public final class FeedbackPanel {

	LinearLayout rootLayout;
	TextView backdrop;
	EditText contactInput;
	EditText contentInput;
	FeedbackThread host;

	String packageName;

	/**
	 * Cleared by every show, so each newly opened form starts in the not-sending state.
	 */
	boolean sending;

	private Animation hideAnimation;
	Animation showAltAnimation;
	private Animation showAnimation;
	Handler handler = new EmptyMessageHandler(this);

	/**
	 * Text put back into the fields on each show; null is treated as empty.
	 */
	String contactText;
	String contentText;

	final void show() {
		if (contactText == null)
			contactText = "";
		if (contentText == null)
			contentText = "";
		contactInput.setText(contactText);
		contentInput.setText(contentText);
		// The form is made VISIBLE before its animation starts; showAnimation carries the
		// FadeAnimationListener attached in buildView.
		rootLayout.setVisibility(View.VISIBLE);
		rootLayout.startAnimation(showAnimation);
		sending = false;
	}

	final void hide() {
		// isShown is false when the form or any ancestor is not visible, so a second hide neither
		// replays the animation nor touches the keyboard.
		if (rootLayout.isShown()) {
			rootLayout.setVisibility(View.GONE);
			// The backdrop tint is cleared immediately rather than animated.
			backdrop.setBackgroundColor(0x00000000);
			rootLayout.startAnimation(hideAnimation);
			((InputMethodManager) rootLayout.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					rootLayout.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	final void buildView(Activity activity) {
		packageName = activity.getPackageName();
		showAltAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.choose_show2);
		hideAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.choose_hide);
		showAnimation = AnimationUtils.loadAnimation(activity,
				R.anim.choose_show);
		Animation.AnimationListener animationListener = new FadeAnimationListener(
				this);
		showAnimation.setAnimationListener(animationListener);
		// All sizes below are dp values multiplied by density. For example, at density 2.0 the
		// title is 132 px tall and p is 60, giving input padding of 60/30 px and label padding of
		// 12, 12, 0, 7 (60/8 truncates).
		float density = activity.getResources().getDisplayMetrics().density;
		rootLayout = new LinearLayout(activity);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		// setOnClickListener(null) still marks the view clickable, so taps on the form's own area
		// are consumed instead of reaching the activity views beneath.
		rootLayout.setOnClickListener(null);
		// With weight 1, the backdrop takes whatever height the form leaves. Tapping it goes to BackdropClickListener.
		LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
		backdrop = new TextView(activity);
		backdrop.setOnClickListener(new BackdropClickListener(this));
		rootLayout.addView(backdrop, layoutParam);
		layoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) (66 * density));
		TextView titleView = new TextView(activity);
		titleView.setText("问题反馈");
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(0xff000000);
		titleView.setTextSize(16);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setBackgroundColor(0xfff8f8f8);
		titleView.setOnClickListener(null);
		rootLayout.addView(titleView, layoutParam);
		// A 1 px high separator line between the title and the input panel.
		layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		TextView sep = new TextView(activity);
		sep.setBackgroundColor(0xffdddddd);
		rootLayout.addView(sep, layoutParam);
		int p = (int) (30 * density);
		layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout inputPanel = new LinearLayout(activity);
		inputPanel.setOnClickListener(null);
		inputPanel.setBackgroundColor(0xffffffff);
		inputPanel.setOrientation(LinearLayout.VERTICAL);
		inputPanel.setPadding(p, p / 2, p, p / 2);
		rootLayout.addView(inputPanel, layoutParam);
		contactInput = new EditText(activity);
		contactInput.setHintTextColor(0xffaaaaaa);
		contactInput.setHint("联系方式：QQ、微信、邮箱");
		contactInput.setSingleLine();
		contactInput.setTextSize(15);
		contactInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (46 * density));
		inputPanel.addView(contactInput, layoutParam);
		TextView textView = new TextView(activity);
		textView.setText("反馈内容：");
		textView.setTextSize(14);
		textView.setTextColor(0xff888888);
		textView.setPadding(p / 5, p / 5, 0, p / 8);
		layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		inputPanel.addView(textView, layoutParam);
		contentInput = new EditText(activity);
		contentInput.setHintTextColor(0xffaaaaaa);
		contentInput
				.setHint("反馈前先看下软件说明。\n遇到的问题、希望的功能、资源分享等都可以，建议写上手机型号");
		contentInput.setTextSize(15);
		contentInput.setGravity(Gravity.TOP | Gravity.LEFT);
		contentInput.setLineSpacing(0.0F, 1.2F);
		contentInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (120 * density));
		inputPanel.addView(contentInput, layoutParam);
		// LengthFilter caps the contact field at 20 characters and the content field at 100,
		// including text pasted in or set by show.
		contactInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				20) });
		contentInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				100) });
		layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (15 * density));
		TextView emptyBar = new TextView(activity);
		inputPanel.addView(emptyBar, layoutParam);
		GradientDrawable notePressDrawable = new GradientDrawable();
		notePressDrawable
				.setShape(GradientDrawable.RECTANGLE);
		notePressDrawable.setColor(0xffffffff);
		// A corner radius of 23 dp is half the 46 dp button height, so the button has fully
		// rounded ends.
		notePressDrawable.setCornerRadius((int) (23 * density));
		notePressDrawable.setStroke(2, 0xffcccccc);
		GradientDrawable noteReleaseDrawable = new GradientDrawable();
		noteReleaseDrawable
				.setShape(GradientDrawable.RECTANGLE);
		noteReleaseDrawable.setColor(0xffeeeeee);
		noteReleaseDrawable.setCornerRadius((int) (23 * density));
		noteReleaseDrawable.setStroke(2, 0xffcccccc);
		// StateListDrawable uses the first entry that matches, so the pressed and focused states
		// (grey 0xffeeeeee) must come before the empty state set, which matches everything and
		// supplies the white default.
		StateListDrawable bg = new StateListDrawable();
		bg.addState(new int[] { android.R.attr.state_pressed },
				noteReleaseDrawable);
		bg.addState(new int[] { android.R.attr.state_focused },
				noteReleaseDrawable);
		bg.addState(new int[0], notePressDrawable);
		layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (46 * density));
		TextView button = new TextView(activity);
		button.setOnClickListener(new FeedbackClickListener(this));
		button.setText("发送");
		button.setGravity(Gravity.CENTER);
		button.setTextColor(0xff000000);
		button.setTextSize(16);
		button.setBackgroundDrawable(bg);
		inputPanel.addView(button, layoutParam);
		// The overlay is added last to android.R.id.content, so it stacks above the activity's
		// existing views, and it stays GONE until show is called.
		ViewGroup vg = (ViewGroup) activity
				.findViewById(android.R.id.content);
		ViewGroup.LayoutParams rootParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		vg.addView(rootLayout, rootParams);
		rootLayout.setVisibility(View.GONE);
	}
}
