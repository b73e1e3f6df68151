package com.melnevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The round-photo theme drawn with line rings: the photo sits in a circle ringed by thin lines over
 * its own blurred copy. The buttons come in three sets, as in CallAcView: the drag circles, the
 * pills and the connected bar.
 */
public class CallAbView extends CallBaseView {
	CallAbButtonListener clickHandler;
	Bitmap sourceBitmap;
	Bitmap backgroundBitmap;

	int namePos;

	RectF mainCircle;
	RectF viewBounds;
	Paint bgPaint;
	Paint bitmapPaint;
	Paint fillPaint;

	RectF bottomBarRect;
	RectF outerRing;
	RectF middleRing;
	Paint ringPaint;

	TextView titleView;
	Paint gradientPaint;
	LinearLayout textLayout;
	TextView locationView;

	boolean hideYes;
	boolean noOnLeft;
	int fadeAlpha;

	Animation slideShowAnim;
	Animation slideHideAnim;
	Animation slideShow2Anim;
	Animation slideHide2Anim;

	Animation noteShowAnim;
	Animation noteHideAnim;
	Animation infoShowAnim;
	Animation infoHideAnim;

	Animation barShowAnim;
	Animation barShow2Anim;
	Animation barHideAnim;
	Animation btnShowAnim;
	Animation btnHideAnim;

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

	private Handler refreshHandler;

	float offsetR;
	float offsetS;

	public CallAbView(Context context, CallActionCallback callback) {
		super(context, callback);

		this.clickHandler = new CallAbButtonListener(this);
		this.mainCircle = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.viewBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.bgPaint = new Paint(1);
		this.bitmapPaint = new Paint(1);
		this.fillPaint = new Paint(1);
		this.bottomBarRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.outerRing = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.middleRing = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.ringPaint = new Paint(1);

		this.refreshHandler = new CallAbHandler(this);
		this.gradientPaint = new Paint(1);

		if (this.slideShowAnim == null) {
			this.slideShowAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.slide_show);
			this.slideHideAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.slide_hide);
			this.slideShow2Anim = AnimationUtils.loadAnimation(this.context,
					R.anim.slide_show2);
			this.slideHide2Anim = AnimationUtils.loadAnimation(this.context,
					R.anim.slide_hide2);
			this.noteShowAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.note_show);
			this.noteHideAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.note_hide);
			this.infoShowAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.info_show);
			this.infoHideAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.info_hide);
			this.barShow2Anim = AnimationUtils.loadAnimation(this.context,
					R.anim.bar_show_2);
			this.barShowAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.bar_show);
			this.barHideAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.bar_hide);
			this.btnShowAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.btn_show);
			this.btnHideAnim = AnimationUtils.loadAnimation(this.context,
					R.anim.btn_hide);

			this.bitmapPaint.setDither(true);
			this.bitmapPaint.setFilterBitmap(true);
			this.bgPaint.setDither(true);
			this.bgPaint.setFilterBitmap(true);
			this.ringPaint.setStyle(Paint.Style.STROKE);
			this.ringPaint.setStrokeWidth(2.0F);

			this.titleView = new TextView(this.context);
			this.locationView = new TextView(this.context);
			this.locationView.setId(1020);
			this.locationView.setOnClickListener(this.clickHandler);
			this.titleView.setSingleLine();
			this.locationView.setSingleLine();
			this.titleView.setIncludeFontPadding(false);

			this.locationView.getPaint().setFakeBoldText(true);
			this.textLayout = new LinearLayout(this.context);
			this.textLayout.setGravity(17);
			this.textLayout.setOrientation(1);
			this.textLayout.addView(this.titleView, -2, -2);
			this.textLayout.addView(this.locationView, -2, -2);
			FrameLayout.LayoutParams layoutParams = 
					new FrameLayout.LayoutParams(-1, -2);
			layoutParams.gravity = 49;
			addView(this.textLayout, layoutParams);

			this.circleGreenButton = new ImageView(this.context);
			this.circleRedButton = new ImageView(this.context);
			this.circleGreyButton = new ImageView(this.context);
			this.circleGreenButton.setImageBitmap(this.yesBitmap);
			this.circleRedButton.setImageBitmap(this.noBitmap);
			this.circleGreyButton.setImageBitmap(this.hideBitmap);
			this.circleGreenButton.setOnTouchListener(new CallAbSwipeListener(this, 0));
			this.circleRedButton.setOnTouchListener(new CallAbSwipeListener(this, 1));
			this.circleGreyButton.setOnTouchListener(new CallAbSwipeListener(this, 2));

			FrameLayout.LayoutParams answerParams = 
					new FrameLayout.LayoutParams(-2, -2);
			answerParams.gravity = 51;
			FrameLayout.LayoutParams hangupParams = 
					new FrameLayout.LayoutParams(-2, -2);
			hangupParams.gravity = 51;
			FrameLayout.LayoutParams remindParams = 
					new FrameLayout.LayoutParams(-2, -2);
			remindParams.gravity = 51;
			GradientDrawable answerBg = new GradientDrawable();
			answerBg.setShape(0);
			answerBg.setColor(-16720640);
			GradientDrawable hangupBg = new GradientDrawable();
			hangupBg.setShape(0);
			hangupBg.setColor(-48128);
			GradientDrawable remindBg = new GradientDrawable();
			remindBg.setShape(0);
			remindBg.setColor(-7816227);
			this.circleGreenButton.setBackgroundDrawable(answerBg);
			this.circleRedButton.setBackgroundDrawable(hangupBg);
			this.circleGreyButton.setBackgroundDrawable(remindBg);

			this.greenRingView = new TextView(this.context);
			this.redRingView = new TextView(this.context);
			this.greyRingView = new TextView(this.context);
			this.greenRingView.getPaint().setFakeBoldText(true);
			this.redRingView.getPaint().setFakeBoldText(true);
			this.greyRingView.getPaint().setFakeBoldText(true);
			this.greenRingView.setLineSpacing(0.0F, 1.08F);
			this.redRingView.setLineSpacing(0.0F, 1.08F);
			this.greyRingView.setLineSpacing(0.0F, 1.08F);
			this.greenRingView.setTextColor(-16720640);
			this.redRingView.setTextColor(-48128);
			this.greyRingView.setTextColor(-7816227);
			this.greenRingView.setGravity(17);
			this.redRingView.setGravity(17);
			this.greyRingView.setGravity(17);
			GradientDrawable answerRingBg = new GradientDrawable();
			answerRingBg.setShape(0);
			GradientDrawable hangupRingBg = new GradientDrawable();
			hangupRingBg.setShape(0);
			GradientDrawable remindRingBg = new GradientDrawable();
			remindRingBg.setShape(0);
			this.greenRingView.setBackgroundDrawable(answerRingBg);
			this.redRingView.setBackgroundDrawable(hangupRingBg);
			this.greyRingView.setBackgroundDrawable(remindRingBg);
			FrameLayout.LayoutParams answerRingParams = 
					new FrameLayout.LayoutParams(-2, -2);
			answerRingParams.gravity = 51;
			addView(this.greenRingView, answerRingParams);
			answerRingParams = new FrameLayout.LayoutParams(-2, -2);
			answerRingParams.gravity = 51;
			addView(this.redRingView, answerRingParams);
			answerRingParams = new FrameLayout.LayoutParams(-2, -2);
			answerRingParams.gravity = 51;
			addView(this.greyRingView, answerRingParams);

			addView(this.circleGreenButton, answerParams);
			addView(this.circleRedButton, hangupParams);
			addView(this.circleGreyButton, remindParams);

			this.barGreenButton = new ImageView(this.context);
			this.barRedButton = new ImageView(this.context);
			this.barGreyButton = new ImageView(this.context);
			this.barGreenButton.setId(1001);
			this.barRedButton.setId(1002);
			this.barGreyButton.setId(1003);
			this.barGreenButton.setOnClickListener(this.clickHandler);
			this.barRedButton.setOnClickListener(this.clickHandler);
			this.barGreyButton.setOnClickListener(this.clickHandler);
			answerParams = new FrameLayout.LayoutParams(-2, -2);
			answerParams.gravity = 51;
			addView(this.barGreenButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(-2, -2);
			answerParams.gravity = 51;
			addView(this.barRedButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(-2, -2);
			answerParams.gravity = 51;
			addView(this.barGreyButton, answerParams);

			GradientDrawable quickAnswerBg = new GradientDrawable();
			quickAnswerBg.setShape(0);
			quickAnswerBg.setColor(-16720640);
			GradientDrawable quickHangupBg = new GradientDrawable();
			quickHangupBg.setShape(0);
			quickHangupBg.setColor(-48128);
			GradientDrawable quickRemindBg = new GradientDrawable();
			quickRemindBg.setShape(0);
			this.barGreenButton.setBackgroundDrawable(quickAnswerBg);
			this.barRedButton.setBackgroundDrawable(quickHangupBg);
			this.barGreyButton.setBackgroundDrawable(quickRemindBg);

			this.barGreenButton.setImageBitmap(this.yesBitmap);
			this.barRedButton.setImageBitmap(this.noBitmap);
			this.barGreyButton.setImageBitmap(this.hideBitmap);
			this.bottomGreenButton = new ImageView(this.context);
			this.bottomRedButton = new ImageView(this.context);
			this.bottomGreyButton = new ImageView(this.context);
			this.bottomGreenButton.setOnClickListener(this.clickHandler);
			this.bottomRedButton.setOnClickListener(this.clickHandler);
			this.bottomGreyButton.setOnClickListener(this.clickHandler);
			this.bottomGreenButton.setId(1004);
			this.bottomRedButton.setId(1005);
			this.bottomGreyButton.setId(1006);

			answerParams = new FrameLayout.LayoutParams(-2, -2);
			answerParams.gravity = 51;
			addView(this.bottomGreenButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(-2, -2);
			answerParams.gravity = 51;
			addView(this.bottomRedButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(-2, -2);
			answerParams.gravity = 51;
			addView(this.bottomGreyButton, answerParams);

			this.bottomGreenButton.setImageBitmap(this.noBitmap);

			this.bottomRedButton.setImageBitmap(this.hideBitmap);
			this.bottomGreyButton.setImageBitmap(this.kuoBitmap);

			GradientDrawable slideAnswerBg = new GradientDrawable();
			slideAnswerBg.setShape(0);
			slideAnswerBg.setColor(-48128);
			GradientDrawable slideHangupBg = new GradientDrawable();
			slideHangupBg.setShape(0);
			slideHangupBg.setColor(-7816227);
			this.bottomGreenButton.setBackgroundDrawable(slideAnswerBg);
			this.bottomRedButton.setBackgroundDrawable(slideHangupBg);
			GradientDrawable slideRemindBg = new GradientDrawable();
			slideRemindBg.setShape(0);
			this.bottomGreyButton.setBackgroundDrawable(slideRemindBg);
		}
	}

	private void layoutRings() {
		float viewWidth = this.viewBounds.width();
		float viewHeight = this.viewBounds.height();
		float circleLeft = 0.0F;
		float circleTop = 0.0F;
		float circleWidth = 0.0F;
		float circleHeight = 0.0F;

		if (viewWidth > viewHeight) {
			circleLeft = (viewWidth - viewHeight) / 2.0F;
			circleTop = 0.0F;
			circleWidth = viewHeight;
			circleHeight = viewHeight;
			this.mainCircle.set(circleLeft, circleTop, circleLeft + circleWidth,
					circleTop + circleHeight);
		} else {
			circleWidth = 0.58F * viewWidth;
			circleHeight = circleWidth;
			circleTop = 0.156F * viewHeight;
			if (this.namePos > 1) {
				circleTop = 0.31F * viewHeight;
			}
			circleLeft = (viewWidth - circleWidth) / 2.0F;
			this.mainCircle.set(circleLeft, circleTop, circleLeft + circleWidth,
					circleTop + circleHeight);
		}

		circleWidth = this.mainCircle.width() * 0.3F;
		circleHeight = circleWidth;
		this.outerRing.set(this.mainCircle.left, this.mainCircle.top,
				this.mainCircle.right + circleWidth, this.mainCircle.bottom
						+ circleHeight);
		this.outerRing.offset(-circleWidth / 2.0F, -circleHeight / 2.0F);
		circleWidth = this.mainCircle.width() * 0.24F;
		circleHeight = circleWidth;
		this.middleRing.set(this.mainCircle.left, this.mainCircle.top,
				this.mainCircle.right + circleWidth, this.mainCircle.bottom
						+ circleHeight);
		this.middleRing.offset(-circleWidth / 2.0F, -circleHeight / 2.0F);
	}

	final void updateBottomButtonColor() {
		if (this.hasKuoButton) {
			((GradientDrawable) this.bottomGreyButton.getBackground())
					.setColor(-6697984);
		} else {
			((GradientDrawable) this.bottomGreyButton.getBackground())
					.setColor(-7816227);
		}
	}

	@Override
	public void connectReply() {
		if (!this.hasHideButton) {
			this.hasHideButton = true;
			this.circleGreenButton.setVisibility(8);
			this.circleRedButton.setVisibility(8);
			this.circleGreyButton.setVisibility(8);
			this.greenRingView.setVisibility(8);
			this.redRingView.setVisibility(8);
			this.greyRingView.setVisibility(8);
			this.barGreenButton.setVisibility(8);
			this.barRedButton.setVisibility(8);
			this.barGreyButton.setVisibility(8);
			if (!this.hideYes) {
				this.bottomGreenButton.setVisibility(0);
				this.bottomRedButton.setVisibility(0);
				this.bottomGreyButton.setVisibility(0);
				this.bottomGreenButton.startAnimation(this.barShowAnim);
				this.bottomRedButton.startAnimation(this.barShow2Anim);
				this.bottomGreyButton.startAnimation(this.barShow2Anim);
			}
		}
	}

	@Override
	public void freeBitmap() {
		if (this.backgroundBitmap != null) {
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
		if (this.sourceBitmap != null) {
			this.sourceBitmap.recycle();
			this.sourceBitmap = null;
		}
	}

	@Override
	public void initViews(boolean hasNoButton, boolean hasYesButton) {
		this.hideYes = this.prefs.getBoolean("yesHide", false);
		this.noOnLeft = this.prefs.getBoolean("noPosLeft", true);
		this.namePos = this.prefs.getInt("namePos", 0);
		layoutRings();
		this.hasNoButton = hasNoButton;
		this.hasYesButton = hasYesButton;
		int padding = 0;

		float viewWidth = this.viewBounds.width();
		float viewHeight = this.viewBounds.height();
		if (viewWidth == 0.0F) {
			viewWidth = screenWidth;
			viewHeight = screenHeight;
		}
		padding = (int) (0.11F * viewWidth);

		this.titleView.setTextSize(longerSide * 0.058F / density);

		this.locationView.setTextSize(longerSide * 0.022F / density);

		this.locationView.setPadding(0, (int) (longerSide * 0.002F), 0, 0);

		FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) this.textLayout
				.getLayoutParams();
		if (this.namePos > 1) {
			this.titleView.setTextSize(longerSide * 0.056F / density);
			textParams.topMargin = 0;
			textParams.height = (int) (longerSide * 0.155F);
			this.textLayout.setPadding((int) (padding * 0.8F),
					(int) (theme * 0.8F), (int) (padding * 0.8F), 0);
			if (this.namePos == 2) {
				this.textLayout.setGravity(19);
				if (this.titleView.getText().length() > 5) {
					this.titleView.setTextSize(longerSide * 0.05F / density);
					this.textLayout.setOrientation(1);
				} else {
					this.textLayout.setOrientation(0);
					this.locationView.setPadding(padding / 4, 0, 0, 0);
				}
			} else {
				this.textLayout.setGravity(17);
				this.textLayout.setOrientation(1);
			}
		} else {
			if (viewWidth > viewHeight) {
				textParams.topMargin = (int) (0.4F * viewHeight);
			} else {
				textParams.topMargin = (int) (0.62F * viewHeight);
			}
			textParams.height = -2;
			this.textLayout.setPadding(padding, 0, padding, 0);
			this.textLayout.setOrientation(1);
			this.textLayout.setGravity(17);
		}
		this.textLayout.setLayoutParams(textParams);
		this.textLayout.setVisibility(0);
		int answerSize = (int) (longerSide * 0.09F);
		int bottomSize = (int) (longerSide * 0.184F);
		int sideMargin = (int) (0.09F * viewWidth);
		int hangupSize = (int) (answerSize * 0.88F);

		int topMargin = (int) (viewHeight - bottomSize + (bottomSize - answerSize) / 2);
		FrameLayout.LayoutParams layoutParams = 
				(FrameLayout.LayoutParams) this.circleGreenButton.getLayoutParams();
		layoutParams.width = answerSize;
		layoutParams.height = answerSize;
		layoutParams.topMargin = topMargin;
		layoutParams.leftMargin = (int) (viewWidth - answerSize) / 2;
		this.circleGreenButton.setLayoutParams(layoutParams);
		FrameLayout.LayoutParams hangupLayoutParams = 
				(FrameLayout.LayoutParams)
				this.circleRedButton.getLayoutParams();
		hangupLayoutParams.width = hangupSize;
		hangupLayoutParams.height = hangupSize;
		hangupLayoutParams.topMargin = topMargin + (answerSize - hangupSize)
				/ 2;
		hangupLayoutParams.leftMargin = sideMargin;
		FrameLayout.LayoutParams remindLayoutParams = 
				(FrameLayout.LayoutParams)
				this.circleGreyButton.getLayoutParams();
		remindLayoutParams.width = hangupSize;
		remindLayoutParams.height = hangupSize;
		remindLayoutParams.topMargin = topMargin + (answerSize - hangupSize)
				/ 2;
		remindLayoutParams.leftMargin = (int) (viewWidth - hangupSize - sideMargin);

		if (!this.noOnLeft) {
			FrameLayout.LayoutParams temp = hangupLayoutParams;
			hangupLayoutParams = remindLayoutParams;
			remindLayoutParams = temp;
		}
		this.circleRedButton.setLayoutParams(hangupLayoutParams);
		this.circleGreyButton.setLayoutParams(remindLayoutParams);

		int itemPadding = 0;
		itemPadding = (int) (answerSize * 0.25F);
		this.circleGreenButton.setPadding(itemPadding, itemPadding, itemPadding,
				itemPadding);
		int hangupPadding = (int) (itemPadding * 0.95F);
		this.circleRedButton.setPadding(hangupPadding, hangupPadding, hangupPadding,
				hangupPadding);

		int remindPadding = (int) (itemPadding * 1.0F);
		this.circleGreyButton.setPadding(remindPadding, remindPadding, remindPadding,
				remindPadding);

		int ringSize = (int) (4.0F * answerSize);
		int answerAdd = (ringSize - answerSize) / 2;
		int hangupAdd = (ringSize - hangupSize) / 2;

		this.offsetR = answerAdd;
		this.offsetS = hangupAdd;
		this.greenRingView.setTextSize(ringSize * 0.065F / density);
		this.redRingView.setTextSize(ringSize * 0.065F / density);
		this.greyRingView.setTextSize(ringSize * 0.065F / density);

		FrameLayout.LayoutParams ringParams = 
				(FrameLayout.LayoutParams)
				this.greenRingView.getLayoutParams();
		ringParams.width = ringSize;
		ringParams.height = ringSize;
		ringParams.topMargin = (layoutParams.topMargin - answerAdd);
		ringParams.leftMargin = (layoutParams.leftMargin - answerAdd);
		this.greenRingView.setLayoutParams(ringParams);
		ringParams = (FrameLayout.LayoutParams) this.redRingView
				.getLayoutParams();
		ringParams.width = ringSize;
		ringParams.height = ringSize;
		ringParams.topMargin = (hangupLayoutParams.topMargin - hangupAdd);
		ringParams.leftMargin = (hangupLayoutParams.leftMargin - hangupAdd);
		this.redRingView.setLayoutParams(ringParams);
		ringParams = (FrameLayout.LayoutParams) this.greyRingView
				.getLayoutParams();
		ringParams.width = ringSize;
		ringParams.height = ringSize;
		ringParams.topMargin = (remindLayoutParams.topMargin - hangupAdd);
		ringParams.leftMargin = (remindLayoutParams.leftMargin - hangupAdd);
		this.greyRingView.setLayoutParams(ringParams);
		GradientDrawable answerRingBg = 
				(GradientDrawable)
				this.greenRingView.getBackground();
		GradientDrawable hangupRingBg = 
				(GradientDrawable)
				this.redRingView.getBackground();
		GradientDrawable remindRingBg = 
				(GradientDrawable)
				this.greyRingView.getBackground();
		answerRingBg.setColor(0);
		answerRingBg.setCornerRadius(ringSize / 2.0F);
		answerRingBg.setStroke(ringSize / 80, -16720640);
		hangupRingBg.setColor(0);
		hangupRingBg.setCornerRadius(ringSize / 2.0F);
		hangupRingBg.setStroke(ringSize / 80, -48128);
		remindRingBg.setColor(0);
		remindRingBg.setCornerRadius(ringSize / 2.0F);
		remindRingBg.setStroke(ringSize / 80, -7816227);
		int btnHeight = (int) (longerSide * 0.072F);
		int quickSideMargin = (int) (0.088F * viewWidth);
		int quickGap = (int) (quickSideMargin * 0.85F);
		int quickWidth = (int) (viewWidth - quickSideMargin * 2 - quickGap) / 2;
		int y = (int) (viewHeight - bottomSize + (bottomSize - btnHeight) / 2
				* 1.01F);
		layoutParams = (FrameLayout.LayoutParams) this.barGreenButton
				.getLayoutParams();
		layoutParams.width = quickWidth;
		layoutParams.height = btnHeight;
		layoutParams.topMargin = y;
		layoutParams.leftMargin = (int) (quickGap / 2 + viewWidth / 2.0F);
		hangupLayoutParams = 
				(FrameLayout.LayoutParams)
				this.barRedButton.getLayoutParams();
		hangupLayoutParams.width = quickWidth;
		hangupLayoutParams.height = btnHeight;
		hangupLayoutParams.topMargin = y;
		hangupLayoutParams.leftMargin = quickSideMargin;
		if (this.noOnLeft) {
			this.barGreenButton.setLayoutParams(layoutParams);
			this.barRedButton.setLayoutParams(hangupLayoutParams);
		} else {
			this.barGreenButton.setLayoutParams(hangupLayoutParams);
			this.barRedButton.setLayoutParams(layoutParams);
		}
		int btnQuickSize = (int) (0.76F * btnHeight);
		FrameLayout.LayoutParams btnLayoutParams = 
				(FrameLayout.LayoutParams)
				this.barGreyButton.getLayoutParams();
		btnLayoutParams.width = btnQuickSize;
		btnLayoutParams.height = btnQuickSize;
		btnLayoutParams.leftMargin = (int) (viewWidth - btnQuickSize) / 2;
		btnLayoutParams.topMargin = (int) (viewHeight - bottomSize - btnQuickSize
				* 0.6F);
		this.barGreyButton.setLayoutParams(btnLayoutParams);

		int quickAnswerPadding = (int) (0.22F * btnHeight);
		this.barGreenButton.setPadding(quickAnswerPadding, quickAnswerPadding,
				quickAnswerPadding, quickAnswerPadding);
		int quickHangupPadding = (int) (0.21F * btnHeight);
		this.barRedButton.setPadding(quickHangupPadding, quickHangupPadding,
				quickHangupPadding, quickHangupPadding);
		int quickRemindPadding = (int) (0.24F * btnQuickSize);
		this.barGreyButton.setPadding(quickRemindPadding, quickRemindPadding,
				quickRemindPadding, quickRemindPadding);

		btnHeight = (int) (longerSide * 0.072F);
		int slideTop = (int) (viewHeight - bottomSize + (bottomSize - btnHeight) / 2
				* 1.01F);
		int slideSideMargin = (int) (0.088F * viewWidth);
		int slideWidth = (int) (viewWidth - slideSideMargin * 2
				- (int) (slideSideMargin * 0.5F) * 2 - btnHeight * 2);

		layoutParams = 
				(FrameLayout.LayoutParams)
				this.bottomGreenButton.getLayoutParams();
		layoutParams.width = slideWidth;
		layoutParams.height = btnHeight;
		layoutParams.topMargin = slideTop;
		layoutParams.leftMargin = (int) (viewWidth - slideWidth) / 2;
		this.bottomGreenButton.setLayoutParams(layoutParams);
		int slideSmallSize = (int) (0.88F * btnHeight);
		layoutParams = 
				(FrameLayout.LayoutParams)
				this.bottomRedButton.getLayoutParams();
		layoutParams.width = slideSmallSize;
		layoutParams.height = slideSmallSize;
		layoutParams.topMargin = slideTop + (btnHeight - slideSmallSize) / 2;
		layoutParams.leftMargin = slideSideMargin;
		this.bottomRedButton.setLayoutParams(layoutParams);
		layoutParams = 
				(FrameLayout.LayoutParams)
				this.bottomGreyButton.getLayoutParams();
		layoutParams.width = slideSmallSize;
		layoutParams.height = slideSmallSize;
		layoutParams.topMargin = slideTop + (btnHeight - slideSmallSize) / 2;
		layoutParams.leftMargin = (int) (viewWidth - slideSmallSize - slideSideMargin);
		this.bottomGreyButton.setLayoutParams(layoutParams);
		int slidePadding = (int) (0.2F * btnHeight);
		this.bottomGreenButton.setPadding(slidePadding, slidePadding, slidePadding, slidePadding);
		slidePadding = (int) (slidePadding * 0.95F);
		this.bottomGreyButton.setPadding(slidePadding, slidePadding, slidePadding, slidePadding);
		slidePadding = (int) (slidePadding * 1.24F);
		this.bottomRedButton.setPadding(slidePadding, slidePadding, slidePadding, slidePadding);
		this.greenRingView.setVisibility(8);
		this.redRingView.setVisibility(8);
		this.greyRingView.setVisibility(8);
		if (this.hasNoButton && !this.hasHideButton) {
			int yesMode = this.prefs.getInt("yesMode", 0);
			if (yesMode == 2) {
				if (!(this.hasYesButton)) {
					yesMode = 0;
				} else {
					yesMode = 1;
				}
			}

			this.bottomGreenButton.setVisibility(8);
			this.bottomRedButton.setVisibility(8);
			this.bottomGreyButton.setVisibility(8);

			if(yesMode == 0){
				this.barGreenButton.setVisibility(8);
				this.barRedButton.setVisibility(8);
				this.barGreyButton.setVisibility(8);
				this.circleGreenButton.setVisibility(0);
				this.circleRedButton.setVisibility(0);
				this.circleGreyButton.setVisibility(0);
				((GradientDrawable) this.circleGreenButton.getBackground()).setCornerRadius(answerSize / 2.0F);
				((GradientDrawable) this.circleRedButton.getBackground()).setCornerRadius(hangupSize / 2.0F);
				((GradientDrawable) this.circleGreyButton.getBackground()).setCornerRadius(hangupSize / 2.0F);
			}else{
				this.barGreenButton.setVisibility(0);
				this.barRedButton.setVisibility(0);
				this.barGreyButton.setVisibility(0);
				this.circleGreenButton.setVisibility(8);
				this.circleRedButton.setVisibility(8);
				this.circleGreyButton.setVisibility(8);
				((GradientDrawable) this.barGreenButton.getBackground()).setCornerRadius(btnHeight / 2.0F);
				((GradientDrawable) this.barRedButton.getBackground()).setCornerRadius(btnHeight / 2.0F);
				GradientDrawable btnRemindBg = 
						((GradientDrawable) this.barGreyButton.getBackground());
				btnRemindBg.setCornerRadius(btnQuickSize / 2.0F);
				int remindColor = this.backgroundBitmap.getPixel(this.backgroundBitmap.getWidth() / 2, (int) (this.backgroundBitmap.getHeight() * 0.816F));
				remindColor = AppUtils.blendColor(remindColor, 452984831);
				btnRemindBg.setColor(remindColor);
				this.barGreyButton.setVisibility(8);
			}
		} else {
			this.bottomGreenButton.setVisibility(0);
			this.bottomRedButton.setVisibility(0);
			this.bottomGreyButton.setVisibility(0);
			this.barGreenButton.setVisibility(8);
			this.barRedButton.setVisibility(8);
			this.barGreyButton.setVisibility(8);
			this.circleGreenButton.setVisibility(8);
			this.circleRedButton.setVisibility(8);
			this.circleGreyButton.setVisibility(8);
		}
		((GradientDrawable) this.bottomGreenButton.getBackground())
				.setCornerRadius(btnHeight / 2.0F);
		((GradientDrawable) this.bottomRedButton.getBackground())
				.setCornerRadius(slideSmallSize / 2.0F);
		((GradientDrawable) this.bottomGreyButton.getBackground())
				.setCornerRadius(slideSmallSize / 2.0F);

		setVisibility(0);
		updateBottomButtonColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.sourceBitmap == null) {
			canvas.drawColor(-15985888);
		} else {
			float viewWidth;
			float viewHeight;
			int drawAlpha;
			float ringStroke;
			int pixelColor;
			int redVal;
			int greenVal;
			int blueVal;
			this.fadeAlpha += 5;
			if (this.fadeAlpha < 255) {
				invalidate();
			} else if (this.fadeAlpha > 255) {
				this.fadeAlpha = 255;
			}

			drawAlpha = this.fadeAlpha;
			if (drawAlpha < 0) {
				drawAlpha = 0;
			}
			viewWidth = this.viewBounds.width();
			viewHeight = this.viewBounds.height();

			canvas.drawBitmap(this.backgroundBitmap, null, this.viewBounds,
					this.bgPaint);

			ringStroke = 0.0014F * viewHeight;
			this.ringPaint.setStrokeWidth(1.5F * ringStroke);
			this.ringPaint.setColor(587202559);
			canvas.drawCircle(this.outerRing.centerX(), this.outerRing.centerY(),
					this.outerRing.width() / 2.0F, this.ringPaint);

			this.ringPaint.setStrokeWidth(ringStroke);
			this.ringPaint.setColor(1728053247);
			canvas.drawCircle(this.middleRing.centerX(), this.middleRing.centerY(),
					this.middleRing.width() / 2.0F, this.ringPaint);

			this.ringPaint.setStrokeWidth(1.2F * ringStroke);
			this.ringPaint.setColor(587202559);
			canvas.drawCircle(this.mainCircle.centerX(),
					this.mainCircle.centerY(), this.mainCircle.width() / 2.0F,
					this.ringPaint);

			if (drawAlpha < 255) {
				pixelColor = this.sourceBitmap.getPixel(
						this.sourceBitmap.getWidth() / 2,
						this.sourceBitmap.getHeight() / 2);
				redVal = (pixelColor & 16711680) >> 16;
				greenVal = (pixelColor & 65280) >> 8;
				blueVal = pixelColor & 255;

				if ((redVal < 51) && (greenVal < 51) && (blueVal < 51)) {
					pixelColor = Color
							.argb(255, redVal + 51, greenVal + 51, blueVal + 51);
				}
				this.fillPaint.setColor(pixelColor);
				canvas.drawRoundRect(this.mainCircle, this.mainCircle.width()
						/ 2.0F, this.mainCircle.width() / 2.0F, this.fillPaint);
			}
			this.bitmapPaint.setAlpha(drawAlpha);
			canvas.drawBitmap(this.sourceBitmap, null, this.mainCircle,
					this.bitmapPaint);

			this.bottomBarRect.set(0.0F, 0.816F * viewHeight, viewWidth,
					viewHeight);
			this.fillPaint.setColor(301989887);
			canvas.drawRect(this.bottomBarRect, this.fillPaint);

			this.fillPaint.setColor(184549375);
			canvas.drawRect(0.0F, this.bottomBarRect.top, viewWidth,
					this.bottomBarRect.top + 2.0F, this.fillPaint);

			if (this.namePos > 1) {
				this.fillPaint.setColor(184549375);
				canvas.drawRect(0.0F, 0.0F, viewWidth, longerSide * 0.155F, this.fillPaint);

				this.fillPaint.setColor(150994943);
				canvas.drawRect(0.0F, longerSide * 0.155F-2.0F, viewWidth,
						longerSide * 0.155F, this.fillPaint);
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (this.viewBounds.width() <= 0.0F
				|| ((int) this.viewBounds.width() == w)) {
			this.viewBounds.set(0.0F, 0.0F, w, h);
		} else {
			this.viewBounds.set(0.0F, 0.0F, w, h);
			this.refreshHandler.sendEmptyMessageDelayed(0, 10L);
		}
		layoutRings();
	}

	@Override
	public void setLocation(String location) {
		this.locationView.setText(location);
	}

	@Override
	public void setName(String fileName) {
		this.isShowing = false;
		freeBitmap();
		if ((fileName == null) || (fileName.length() == 0)) {
			fileName = "coanima";
		}

		try {
			File sourceFile = new File(AppUtils.showHeadDir + fileName);
			if ((!sourceFile.exists()) || (fileName.equals(" 好友 "))) {
				boolean hasImage = this.prefs
						.getBoolean("wifiGetImage", false);
				if (hasImage) {
					File tempFile = new File(ImageUrlProvider.downloadDir
							+ "com.gg.melnevex");
					if (tempFile.exists()) {
						this.sourceBitmap = BitmapFactory.decodeFile(tempFile
								.getAbsolutePath(), null);
						if (this.sourceBitmap != null) {
							tempFile.delete();
							this.isShowing = true;
						} else if (!(CallService.isImageReady())) {
							tempFile.delete();
						}
					}
				}
				if (this.sourceBitmap == null) {
					File defaultFile = new File(AppUtils.showHeadDir+"default_bg");
					if (defaultFile.exists()) {
						this.sourceBitmap = BitmapFactory.decodeFile(
								defaultFile.getAbsolutePath(), null);
					}
				}
			} else {
				this.sourceBitmap = BitmapFactory.decodeFile(
						sourceFile.getAbsolutePath(), null);
			}
		} catch (Exception ex) {

		}

		if (this.sourceBitmap == null) {
			this.sourceBitmap = BitmapFactory.decodeStream(getClass()
					.getResourceAsStream("/res/drawable-xxhdpi/bg.jpg"));
		}

		this.fadeAlpha = -30;
		int blurWidth = 80;
		int blurHeight = (int) (80.0F / this.sourceBitmap.getWidth() * this.sourceBitmap
				.getHeight());
		Bitmap blurBitmap = Bitmap.createScaledBitmap(this.sourceBitmap,
				blurWidth, blurHeight, false);
		Canvas tempCanvas = new Canvas(blurBitmap);
		tempCanvas.drawColor(1426063360);

		LinearGradient bottomGradient = new LinearGradient(0.0F,
				blurHeight * 0.6F, 0.0F, blurHeight, 0, -704643072,
				Shader.TileMode.MIRROR);
		this.gradientPaint.setShader(bottomGradient);
		tempCanvas.drawRect(0.0F, 0.6F * blurHeight, blurWidth, blurHeight,
				this.gradientPaint);
		if (this.namePos > 1) {
			LinearGradient topGradient = new LinearGradient(0.0F, 0.0F, 0.0F,
					blurHeight * 0.3F, 1711276032, 0, Shader.TileMode.MIRROR);
			this.gradientPaint.setShader(topGradient);
			tempCanvas.drawRect(0.0F, 0.0F, blurWidth, 0.3F * blurHeight,
					this.gradientPaint);
		}
		StackBlur.blur(blurBitmap, 18, true);
		this.backgroundBitmap = blurBitmap;

		this.sourceBitmap = AppUtils.toRoundedBitmap(this.sourceBitmap, true, 0);

		this.titleView.setTextColor(-1);
		this.locationView.setTextColor(-570425345);
		this.titleView.setText(fileName.trim());

		this.hasHideButton = false;
		this.hasKuoButton = false;
	}
}
