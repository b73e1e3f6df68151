/*
 * Subclass of CallAcView that swaps in its own refresh handler and listener factories and gives
 * inherited fields the names its listeners use. The view aliases are copied in the constructor,
 * and the layout values are copied after each super.initViews, so a listener sees whatever the
 * parent held at those moments.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The round-photo theme drawn with line rings: the photo and controls of CallAcView, with the
 * middle ring drawn as a thin line instead of a disc. Its controls are run by CallAbButtonListener
 * and CallAbSwipeListener, which know the views by the names below.
 */
public class CallAbView extends CallAcView {
	int namePos;
	boolean hideYes;
	float offsetR;
	float offsetS;

	LinearLayout textLayout;

	ImageView circleGreenButton;
	ImageView circleRedButton;
	ImageView circleGreyButton;
	TextView greenRingView;
	TextView redRingView;
	TextView greyRingView;

	ImageView barGreenButton;
	ImageView barRedButton;
	ImageView barGreyButton;
	ImageView bottomGreenButton;
	ImageView bottomRedButton;
	ImageView bottomGreyButton;

	public CallAbView(Context context, CallActionCallback callback) {
		super(context, callback);
		// Replaces the handler set by the parent constructor, so refresh messages go to
		// CallAbHandler.
		this.refreshHandler = new CallAbHandler(this);
		// These copy references once; if the parent later assigns a new object to a field, the
		// alias still points at the earlier one.
		this.textLayout = this.textContainer;
		this.circleGreenButton = this.answerButton;
		this.circleRedButton = this.hangupButton;
		this.circleGreyButton = this.remindButton;
		this.greenRingView = this.answerRing;
		this.redRingView = this.hangupRing;
		this.greyRingView = this.remindRing;
		this.barGreenButton = this.quickAnswerButton;
		this.barRedButton = this.quickHangupButton;
		this.barGreyButton = this.quickRemindButton;
		this.bottomGreenButton = this.slideAnswerButton;
		this.bottomRedButton = this.slideHangupButton;
		this.bottomGreyButton = this.slideRemindButton;
	}

	@Override
	public void initViews(boolean hasNoButton, boolean hasYesButton) {
		super.initViews(hasNoButton, hasYesButton);
		// Copied after super.initViews, so the values reflect the parent's state after its
		// rebuild.
		this.namePos = this.namePosition;
		this.hideYes = this.yesHidden;
		this.offsetR = this.ringInset;
		this.offsetS = this.ringInsetSmall;
	}

	final void updateBottomButtonColor() {
		refreshRemindColor();
	}

	@Override
	void drawMiddleRing(Canvas canvas, float ringStroke) {
		// ringPaint is shared, so its stroke width and colour are set on every draw rather than
		// carried over from earlier ones.
		this.ringPaint.setStrokeWidth(ringStroke);
		this.ringPaint.setColor(1728053247);
		// The radius is half the ring rectangle's width, so the line runs along middleRing's
		// outline, centred on it.
		canvas.drawCircle(this.middleRing.centerX(), this.middleRing.centerY(),
				this.middleRing.width() / 2.0F, this.ringPaint);
	}

	@Override
	View.OnClickListener buttonListener() {
		return new CallAbButtonListener(this);
	}

	@Override
	View.OnTouchListener swipeListener(int button) {
		return new CallAbSwipeListener(this, button);
	}
}
