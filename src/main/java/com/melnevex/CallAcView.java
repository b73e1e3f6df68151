/*
 * Draws an incoming-call screen: a blurred, darkened copy of a picture fills the background, and a
 * rounded copy fades in inside a circle framed by rings, with a name and location text block and
 * three alternative button sets laid over it. setName decodes the picture and builds both bitmaps.
 * onSizeChanged records the view size and recomputes the circle geometry. initViews reads
 * preferences, positions every child from that size and picks which button set shows, and onDraw
 * paints each frame. connectReply later switches to the bar set; setName must have run before
 * initViews takes the quick-button branch, which samples backgroundBitmap.
 */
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
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class CallAcView extends CallBaseView {
	/**
	 * One listener shared by the location text and the six quick and bar buttons, which it can
	 * tell apart by the ids 1020 and 1001 to 1006 set in the constructor.
	 */
	View.OnClickListener clickHandler;
	/**
	 * Picture decoded in setName and then replaced by its rounded copy, drawn scaled into
	 * mainCircle; while it is null, onDraw paints only a flat color.
	 */
	Bitmap sourceBitmap;
	/**
	 * Copy of the picture scaled to 80 pixels wide, darkened and blurred in setName, then
	 * stretched over the whole view by onDraw.
	 */
	Bitmap backgroundBitmap;

	/**
	 * Read from the "namePos" preference; any value above 1 moves the text into a shaded top band
	 * and pushes the circle lower, and 2 also left-aligns the text.
	 */
	int namePosition;

	/**
	 * Square box for the picture, recomputed by layoutRings whenever the size or namePosition
	 * changes.
	 */
	RectF mainCircle;
	/**
	 * View size as last reported to onSizeChanged; its width is zero until the first layout.
	 */
	RectF viewBounds;
	Paint bgPaint;
	Paint bitmapPaint;
	Paint fillPaint;

	RectF spareRect;
	/**
	 * Bottom bar area, recomputed on every draw from the current height.
	 */
	RectF bottomBarRect;
	/**
	 * Squares sharing mainCircle's center but 30% and 24% of its width larger, used for the outer
	 * outline and the middle disc.
	 */
	RectF outerRing;
	RectF middleRing;
	Paint ringPaint;

	TextView titleView;
	Paint gradientPaint;
	LinearLayout textContainer;
	TextView locationView;

	/**
	 * From the "yesHide" preference; when true, connectReply hides the other sets without showing
	 * the bar set.
	 */
	boolean yesHidden;
	/**
	 * From the "noPosLeft" preference, true by default; when false, initViews swaps the left and
	 * right positions of the drag and quick buttons.
	 */
	boolean noOnLeft;
	/**
	 * Fade counter for the picture: setName sets it to -30 and each draw adds 5, so negative
	 * values hold the picture fully transparent for the first frames.
	 */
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

	ImageView answerButton;
	ImageView hangupButton;
	ImageView remindButton;
	TextView answerRing;
	TextView hangupRing;
	TextView remindRing;

	ImageView quickAnswerButton;
	ImageView quickHangupButton;
	ImageView quickRemindButton;
	ImageView slideAnswerButton;
	ImageView slideHangupButton;
	ImageView slideRemindButton;

	/**
	 * Gets message 0 ten milliseconds after a size change that alters a width already known.
	 */
	Handler refreshHandler;

	/**
	 * Distance from a ring view's edge to its button's edge, set in initViews so that each ring is
	 * centered on its button.
	 */
	float ringInset;
	float ringInsetSmall;

	public CallAcView(Context context, CallActionCallback callback) {
		super(context, callback);

		// Taken through an overridable factory, so a subclass can supply its own listener while
		// the constructor runs.
		this.clickHandler = buttonListener();
		this.mainCircle = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.viewBounds = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.bgPaint = new Paint(1);
		this.bitmapPaint = new Paint(1);
		this.fillPaint = new Paint(1);
		this.spareRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.bottomBarRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.outerRing = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.middleRing = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		this.ringPaint = new Paint(1);

		this.refreshHandler = new CallAcHandler(this);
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

			// Dithering and bitmap filtering smooth the small background and the round picture
			// when they are scaled up on draw.
			this.bitmapPaint.setDither(true);
			this.bitmapPaint.setFilterBitmap(true);
			this.bgPaint.setDither(true);
			this.bgPaint.setFilterBitmap(true);
			// Stroke only, so the ring circles are outlines; onDraw resets the width from the view
			// height on every frame.
			this.ringPaint.setStyle(Paint.Style.STROKE);
			this.ringPaint.setStrokeWidth(2.0F);

			this.titleView = new TextView(this.context);
			this.locationView = new TextView(this.context);
			// The id lets the shared click listener recognise taps on the location text.
			this.locationView.setId(1020);
			this.locationView.setOnClickListener(this.clickHandler);
			this.titleView.setSingleLine();
			this.locationView.setSingleLine();
			this.titleView.setIncludeFontPadding(false);

			this.locationView.getPaint().setFakeBoldText(true);
			this.textContainer = new LinearLayout(this.context);
			this.textContainer.setGravity(Gravity.CENTER);
			this.textContainer.setOrientation(LinearLayout.VERTICAL);
			this.textContainer.addView(this.titleView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.textContainer.addView(this.locationView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Full width at the top of the view; initViews later rewrites its top margin, height,
			// padding and orientation from preferences and size.
			FrameLayout.LayoutParams layoutParams = 
					new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			addView(this.textContainer, layoutParams);

			this.answerButton = new ImageView(this.context);
			this.hangupButton = new ImageView(this.context);
			this.remindButton = new ImageView(this.context);
			this.answerButton.setImageBitmap(this.yesBitmap);
			this.hangupButton.setImageBitmap(this.noBitmap);
			this.remindButton.setImageBitmap(this.hideBitmap);
			// The three round buttons get touch listeners carrying index 0, 1 or 2 instead of the
			// click listener, so they react to drags.
			this.answerButton.setOnTouchListener(swipeListener(0));
			this.hangupButton.setOnTouchListener(swipeListener(1));
			this.remindButton.setOnTouchListener(swipeListener(2));

			// Each child gets its own LayoutParams object because initViews edits them in place
			// through getLayoutParams; one shared object would give every child the last margins
			// written.
			FrameLayout.LayoutParams answerParams = 
					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Top-left gravity, so the leftMargin and topMargin set in initViews are absolute
			// positions.
			answerParams.gravity = Gravity.LEFT | Gravity.TOP;
			FrameLayout.LayoutParams hangupParams = 
					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			hangupParams.gravity = Gravity.LEFT | Gravity.TOP;
			FrameLayout.LayoutParams remindParams = 
					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			remindParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Answer, hang-up and remind each keep one color across button backgrounds, ring text
			// and, in initViews, the ring strokes; the quick and bar sets reuse the same values.
			GradientDrawable answerBg = new GradientDrawable();
			answerBg.setShape(GradientDrawable.RECTANGLE);
			answerBg.setColor(-16720640);
			GradientDrawable hangupBg = new GradientDrawable();
			hangupBg.setShape(GradientDrawable.RECTANGLE);
			hangupBg.setColor(-48128);
			GradientDrawable remindBg = new GradientDrawable();
			remindBg.setShape(GradientDrawable.RECTANGLE);
			remindBg.setColor(-7816227);
			this.answerButton.setBackgroundDrawable(answerBg);
			this.hangupButton.setBackgroundDrawable(hangupBg);
			this.remindButton.setBackgroundDrawable(remindBg);

			this.answerRing = new TextView(this.context);
			this.hangupRing = new TextView(this.context);
			this.remindRing = new TextView(this.context);
			this.answerRing.getPaint().setFakeBoldText(true);
			this.hangupRing.getPaint().setFakeBoldText(true);
			this.remindRing.getPaint().setFakeBoldText(true);
			this.answerRing.setLineSpacing(0.0F, 1.08F);
			this.hangupRing.setLineSpacing(0.0F, 1.08F);
			this.remindRing.setLineSpacing(0.0F, 1.08F);
			this.answerRing.setTextColor(-16720640);
			this.hangupRing.setTextColor(-48128);
			this.remindRing.setTextColor(-7816227);
			this.answerRing.setGravity(Gravity.CENTER);
			this.hangupRing.setGravity(Gravity.CENTER);
			this.remindRing.setGravity(Gravity.CENTER);
			// No fill color is set here; initViews makes each ring a transparent circle with a
			// colored outline sized from the button.
			GradientDrawable answerRingBg = new GradientDrawable();
			answerRingBg.setShape(GradientDrawable.RECTANGLE);
			GradientDrawable hangupRingBg = new GradientDrawable();
			hangupRingBg.setShape(GradientDrawable.RECTANGLE);
			GradientDrawable remindRingBg = new GradientDrawable();
			remindRingBg.setShape(GradientDrawable.RECTANGLE);
			this.answerRing.setBackgroundDrawable(answerRingBg);
			this.hangupRing.setBackgroundDrawable(hangupRingBg);
			this.remindRing.setBackgroundDrawable(remindRingBg);
			// The rings are added before the buttons, so the buttons draw on top and each ring
			// shows only around its button.
			FrameLayout.LayoutParams answerRingParams = 
					new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerRingParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.answerRing, answerRingParams);
			answerRingParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerRingParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.hangupRing, answerRingParams);
			answerRingParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerRingParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.remindRing, answerRingParams);

			addView(this.answerButton, answerParams);
			addView(this.hangupButton, hangupParams);
			addView(this.remindButton, remindParams);

			this.quickAnswerButton = new ImageView(this.context);
			this.quickHangupButton = new ImageView(this.context);
			this.quickRemindButton = new ImageView(this.context);
			// Ids 1001 to 1003 mark the quick set and 1004 to 1006 the bar set for the shared
			// click listener.
			this.quickAnswerButton.setId(1001);
			this.quickHangupButton.setId(1002);
			this.quickRemindButton.setId(1003);
			this.quickAnswerButton.setOnClickListener(this.clickHandler);
			this.quickHangupButton.setOnClickListener(this.clickHandler);
			this.quickRemindButton.setOnClickListener(this.clickHandler);
			answerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.quickAnswerButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.quickHangupButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.quickRemindButton, answerParams);

			GradientDrawable quickAnswerBg = new GradientDrawable();
			quickAnswerBg.setShape(GradientDrawable.RECTANGLE);
			quickAnswerBg.setColor(-16720640);
			GradientDrawable quickHangupBg = new GradientDrawable();
			quickHangupBg.setShape(GradientDrawable.RECTANGLE);
			quickHangupBg.setColor(-48128);
			// The quick remind background gets no color here; initViews sets it from a pixel
			// sampled out of the blurred background.
			GradientDrawable quickRemindBg = new GradientDrawable();
			quickRemindBg.setShape(GradientDrawable.RECTANGLE);
			this.quickAnswerButton.setBackgroundDrawable(quickAnswerBg);
			this.quickHangupButton.setBackgroundDrawable(quickHangupBg);
			this.quickRemindButton.setBackgroundDrawable(quickRemindBg);

			this.quickAnswerButton.setImageBitmap(this.yesBitmap);
			this.quickHangupButton.setImageBitmap(this.noBitmap);
			this.quickRemindButton.setImageBitmap(this.hideBitmap);
			this.slideAnswerButton = new ImageView(this.context);
			this.slideHangupButton = new ImageView(this.context);
			this.slideRemindButton = new ImageView(this.context);
			this.slideAnswerButton.setOnClickListener(this.clickHandler);
			this.slideHangupButton.setOnClickListener(this.clickHandler);
			this.slideRemindButton.setOnClickListener(this.clickHandler);
			this.slideAnswerButton.setId(1004);
			this.slideHangupButton.setId(1005);
			this.slideRemindButton.setId(1006);

			answerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.slideAnswerButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.slideHangupButton, answerParams);
			answerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.slideRemindButton, answerParams);

			// The bar set gives its slots new roles: the wide center bar carries the hang-up image
			// and color, the left circle the remind image and color, and the right circle
			// kuoBitmap.
			this.slideAnswerButton.setImageBitmap(this.noBitmap);

			this.slideHangupButton.setImageBitmap(this.hideBitmap);
			this.slideRemindButton.setImageBitmap(this.kuoBitmap);

			GradientDrawable slideAnswerBg = new GradientDrawable();
			slideAnswerBg.setShape(GradientDrawable.RECTANGLE);
			slideAnswerBg.setColor(-48128);
			GradientDrawable slideHangupBg = new GradientDrawable();
			slideHangupBg.setShape(GradientDrawable.RECTANGLE);
			slideHangupBg.setColor(-7816227);
			this.slideAnswerButton.setBackgroundDrawable(slideAnswerBg);
			this.slideHangupButton.setBackgroundDrawable(slideHangupBg);
			// Its color is left to refreshRemindColor, which chooses it from hasKuoButton.
			GradientDrawable slideRemindBg = new GradientDrawable();
			slideRemindBg.setShape(GradientDrawable.RECTANGLE);
			this.slideRemindButton.setBackgroundDrawable(slideRemindBg);
		}
	}

	/**
	 * Fits mainCircle to viewBounds, then grows the two rings around it. Landscape 1920x1080 gives
	 * a 1080 square at left 420 and top 0. Portrait 1080x1920 gives width 0.58*1080=626.4, top
	 * 0.156*1920=299.52 (or 0.31*1920=595.2 when namePosition > 1) and left 226.8. A zero size
	 * yields an empty box at the origin.
	 */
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
			if (this.namePosition > 1) {
				circleTop = 0.31F * viewHeight;
			}
			circleLeft = (viewWidth - circleWidth) / 2.0F;
			this.mainCircle.set(circleLeft, circleTop, circleLeft + circleWidth,
					circleTop + circleHeight);
		}

		// Adding 30% of the width to the right and bottom and then shifting back by half keeps the
		// center: for 626.4 the outer ring's diameter becomes 814.32, and with 24% the middle one
		// becomes 776.736.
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

	/**
	 * Colors the right bar circle by hasKuoButton; it relies on the GradientDrawable background
	 * set in the constructor, and initViews calls it last.
	 */
	final void refreshRemindColor() {
		if (this.hasKuoButton) {
			((GradientDrawable) this.slideRemindButton.getBackground())
					.setColor(-6697984);
		} else {
			((GradientDrawable) this.slideRemindButton.getBackground())
					.setColor(-7816227);
		}
	}

	@Override
	public void connectReply() {
		// hasHideButton makes this run once per setName, and once it is set initViews also shows
		// the bar set instead of the drag or quick set.
		if (!this.hasHideButton) {
			this.hasHideButton = true;
			this.answerButton.setVisibility(View.GONE);
			this.hangupButton.setVisibility(View.GONE);
			this.remindButton.setVisibility(View.GONE);
			this.answerRing.setVisibility(View.GONE);
			this.hangupRing.setVisibility(View.GONE);
			this.remindRing.setVisibility(View.GONE);
			this.quickAnswerButton.setVisibility(View.GONE);
			this.quickHangupButton.setVisibility(View.GONE);
			this.quickRemindButton.setVisibility(View.GONE);
			// With yesHidden set, every button set stays hidden after this point.
			if (!this.yesHidden) {
				this.slideAnswerButton.setVisibility(View.VISIBLE);
				this.slideHangupButton.setVisibility(View.VISIBLE);
				this.slideRemindButton.setVisibility(View.VISIBLE);
				this.slideAnswerButton.startAnimation(this.barShowAnim);
				this.slideHangupButton.startAnimation(this.barShow2Anim);
				// A shared Animation is cleared from only one of its views when it ends, and the click
				// listener ignores a view that still holds one, so each bar button gets its own.
				this.slideRemindButton.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.bar_show_2));
			}
		}
	}

	@Override
	public void freeBitmap() {
		// Recycling frees the pixel memory at once, and nulling the fields makes a second call
		// skip the recycle and makes onDraw fall back to the flat color.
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
		// Preferences are read on each call, so changes take effect the next time the view is set
		// up.
		this.yesHidden = this.prefs.getBoolean("yesHide", false);
		this.noOnLeft = this.prefs.getBoolean("noPosLeft", true);
		this.namePosition = this.prefs.getInt("namePos", 0);
		// Rerun here because namePosition may have changed since the last size change.
		layoutRings();
		this.hasNoButton = hasNoButton;
		this.hasYesButton = hasYesButton;
		int padding = 0;

		float viewWidth = this.viewBounds.width();
		float viewHeight = this.viewBounds.height();
		// Before the first onSizeChanged the bounds are empty, so sizes come from screenWidth and
		// screenHeight instead.
		if (viewWidth == 0.0F) {
			viewWidth = screenWidth;
			viewHeight = screenHeight;
		}
		// Side padding is 11% of the width, for example 118 pixels at a width of 1080.
		padding = (int) (0.11F * viewWidth);

		// setTextSize reads its argument as scaled units, so dividing the pixel size by density
		// makes the text about 5.8% of longerSide in pixels at the default font scale; at 1920 and
		// density 3 it is 37.12.
		this.titleView.setTextSize(longerSide * 0.058F / density);

		this.locationView.setTextSize(longerSide * 0.022F / density);

		this.locationView.setPadding(0, (int) (longerSide * 0.002F), 0, 0);

		FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams) this.textContainer
				.getLayoutParams();
		// The top-band layout: the text container's height, 15.5% of longerSide, matches the band
		// onDraw shades and the top gradient setName draws.
		if (this.namePosition > 1) {
			this.titleView.setTextSize(longerSide * 0.056F / density);
			textParams.topMargin = 0;
			textParams.height = (int) (longerSide * 0.155F);
			this.textContainer.setPadding((int) (padding * 0.8F),
					(int) (theme * 0.8F), (int) (padding * 0.8F), 0);
			if (this.namePosition == 2) {
				this.textContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				// Names longer than five characters get smaller text and stack above the location,
				// while shorter names put the location beside the name with a quarter of the
				// padding between them.
				if (this.titleView.getText().length() > 5) {
					this.titleView.setTextSize(longerSide * 0.05F / density);
					this.textContainer.setOrientation(LinearLayout.VERTICAL);
				} else {
					this.textContainer.setOrientation(LinearLayout.HORIZONTAL);
					this.locationView.setPadding(padding / 4, 0, 0, 0);
				}
			} else {
				this.textContainer.setGravity(Gravity.CENTER);
				this.textContainer.setOrientation(LinearLayout.VERTICAL);
			}
		} else {
			// Without a top band the text sits under the circle, at 40% of the height in landscape
			// and 62% in portrait; -2 is WRAP_CONTENT.
			if (viewWidth > viewHeight) {
				textParams.topMargin = (int) (0.4F * viewHeight);
			} else {
				textParams.topMargin = (int) (0.62F * viewHeight);
			}
			textParams.height = -2;
			this.textContainer.setPadding(padding, 0, padding, 0);
			this.textContainer.setOrientation(LinearLayout.VERTICAL);
			this.textContainer.setGravity(Gravity.CENTER);
		}
		this.textContainer.setLayoutParams(textParams);
		this.textContainer.setVisibility(View.VISIBLE);
		// Example at 1080x1920 with longerSide 1920: answerSize 172, bottomSize 353, sideMargin 97
		// and hangupSize 151.
		int answerSize = (int) (longerSide * 0.09F);
		int bottomSize = (int) (longerSide * 0.184F);
		int sideMargin = (int) (0.09F * viewWidth);
		int hangupSize = (int) (answerSize * 0.88F);

		// Centers the answer button vertically in the bottom band: 1920 - 353 + (353 - 172) / 2 =
		// 1567 + 90 = 1657, where the integer division drops the half pixel.
		int topMargin = (int) (viewHeight - bottomSize + (bottomSize - answerSize) / 2);
		FrameLayout.LayoutParams layoutParams = 
				(FrameLayout.LayoutParams) this.answerButton.getLayoutParams();
		layoutParams.width = answerSize;
		layoutParams.height = answerSize;
		layoutParams.topMargin = topMargin;
		// Horizontally centered: (1080 - 172) / 2 = 454.
		layoutParams.leftMargin = (int) (viewWidth - answerSize) / 2;
		this.answerButton.setLayoutParams(layoutParams);
		FrameLayout.LayoutParams hangupLayoutParams = 
				(FrameLayout.LayoutParams)
				this.hangupButton.getLayoutParams();
		hangupLayoutParams.width = hangupSize;
		hangupLayoutParams.height = hangupSize;
		// The smaller side buttons are centered on the answer button's row: 1657 + (172 - 151) / 2
		// = 1667.
		hangupLayoutParams.topMargin = topMargin + (answerSize - hangupSize)
				/ 2;
		hangupLayoutParams.leftMargin = sideMargin;
		FrameLayout.LayoutParams remindLayoutParams = 
				(FrameLayout.LayoutParams)
				this.remindButton.getLayoutParams();
		remindLayoutParams.width = hangupSize;
		remindLayoutParams.height = hangupSize;
		remindLayoutParams.topMargin = topMargin + (answerSize - hangupSize)
				/ 2;
		// Right edge aligned to the side margin: 1080 - 151 - 97 = 832.
		remindLayoutParams.leftMargin = (int) (viewWidth - hangupSize - sideMargin);

		// hang-up button goes to the right side unless configured for the left
		if (!this.noOnLeft) {
			// Swapping the two objects also swaps which params the ring placement below reads, so
			// each ring still follows its own button.
			FrameLayout.LayoutParams temp = hangupLayoutParams;
			hangupLayoutParams = remindLayoutParams;
			remindLayoutParams = temp;
		}
		this.hangupButton.setLayoutParams(hangupLayoutParams);
		this.remindButton.setLayoutParams(remindLayoutParams);

		int itemPadding = 0;
		// The answer icon is inset 25% of the button (43 pixels in the example); hang-up uses 95%
		// of that (40) and remind uses all of it (43).
		itemPadding = (int) (answerSize * 0.25F);
		this.answerButton.setPadding(itemPadding, itemPadding, itemPadding,
				itemPadding);
		int hangupPadding = (int) (itemPadding * 0.95F);
		this.hangupButton.setPadding(hangupPadding, hangupPadding, hangupPadding,
				hangupPadding);

		int remindPadding = (int) (itemPadding * 1.0F);
		this.remindButton.setPadding(remindPadding, remindPadding, remindPadding,
				remindPadding);

		// Rings are four times the answer size (688 pixels); subtracting half the size difference
		// (258 for answer, 268 for the smaller buttons) from a button's margins centers the ring
		// on it.
		int ringSize = (int) (4.0F * answerSize);
		int answerAdd = (ringSize - answerSize) / 2;
		int hangupAdd = (ringSize - hangupSize) / 2;

		this.ringInset = answerAdd;
		this.ringInsetSmall = hangupAdd;
		this.answerRing.setTextSize(ringSize * 0.065F / density);
		this.hangupRing.setTextSize(ringSize * 0.065F / density);
		this.remindRing.setTextSize(ringSize * 0.065F / density);

		FrameLayout.LayoutParams ringParams = 
				(FrameLayout.LayoutParams)
				this.answerRing.getLayoutParams();
		ringParams.width = ringSize;
		ringParams.height = ringSize;
		ringParams.topMargin = (layoutParams.topMargin - answerAdd);
		ringParams.leftMargin = (layoutParams.leftMargin - answerAdd);
		this.answerRing.setLayoutParams(ringParams);
		ringParams = (FrameLayout.LayoutParams) this.hangupRing
				.getLayoutParams();
		ringParams.width = ringSize;
		ringParams.height = ringSize;
		ringParams.topMargin = (hangupLayoutParams.topMargin - hangupAdd);
		ringParams.leftMargin = (hangupLayoutParams.leftMargin - hangupAdd);
		this.hangupRing.setLayoutParams(ringParams);
		ringParams = (FrameLayout.LayoutParams) this.remindRing
				.getLayoutParams();
		ringParams.width = ringSize;
		ringParams.height = ringSize;
		ringParams.topMargin = (remindLayoutParams.topMargin - hangupAdd);
		ringParams.leftMargin = (remindLayoutParams.leftMargin - hangupAdd);
		this.remindRing.setLayoutParams(ringParams);
		GradientDrawable answerRingBg = 
				(GradientDrawable)
				this.answerRing.getBackground();
		GradientDrawable hangupRingBg = 
				(GradientDrawable)
				this.hangupRing.getBackground();
		GradientDrawable remindRingBg = 
				(GradientDrawable)
				this.remindRing.getBackground();
		answerRingBg.setColor(0);
		answerRingBg.setCornerRadius(ringSize / 2.0F);
		// Zero fill leaves the ring transparent, and the radius of half the size makes it a circle
		// with an outline ringSize / 80 pixels wide (8 for 688).
		answerRingBg.setStroke(ringSize / 80, -16720640);
		hangupRingBg.setColor(0);
		hangupRingBg.setCornerRadius(ringSize / 2.0F);
		hangupRingBg.setStroke(ringSize / 80, -48128);
		remindRingBg.setColor(0);
		remindRingBg.setCornerRadius(ringSize / 2.0F);
		remindRingBg.setStroke(ringSize / 80, -7816227);
		// Quick-set example at 1080x1920: btnHeight 138, quickSideMargin 95, quickGap 80 and
		// quickWidth (1080 - 190 - 80) / 2 = 405.
		int btnHeight = (int) (longerSide * 0.072F);
		int quickSideMargin = (int) (0.088F * viewWidth);
		int quickGap = (int) (quickSideMargin * 0.85F);
		int quickWidth = (int) (viewWidth - quickSideMargin * 2 - quickGap) / 2;
		// (353 - 138) / 2 is integer division, giving 107; times 1.01 gives 108.07, so the row
		// starts at 1567 + 108.07, truncated to 1675.
		int y = (int) (viewHeight - bottomSize + (bottomSize - btnHeight) / 2
				* 1.01F);
		layoutParams = (FrameLayout.LayoutParams) this.quickAnswerButton
				.getLayoutParams();
		layoutParams.width = quickWidth;
		layoutParams.height = btnHeight;
		layoutParams.topMargin = y;
		// Starts half a gap right of center (40 + 540 = 580) and ends at 985, mirroring the left
		// button, which runs from 95 to 500.
		layoutParams.leftMargin = (int) (quickGap / 2 + viewWidth / 2.0F);
		hangupLayoutParams = 
				(FrameLayout.LayoutParams)
				this.quickHangupButton.getLayoutParams();
		hangupLayoutParams.width = quickWidth;
		hangupLayoutParams.height = btnHeight;
		hangupLayoutParams.topMargin = y;
		hangupLayoutParams.leftMargin = quickSideMargin;
		if (this.noOnLeft) {
			this.quickAnswerButton.setLayoutParams(layoutParams);
			this.quickHangupButton.setLayoutParams(hangupLayoutParams);
		} else {
			this.quickAnswerButton.setLayoutParams(hangupLayoutParams);
			this.quickHangupButton.setLayoutParams(layoutParams);
		}
		// The small remind button (104 pixels) is centered and raised by 60% of its size above the
		// bar's top edge: 1567 - 62.4 gives 1504.
		int btnQuickSize = (int) (0.76F * btnHeight);
		FrameLayout.LayoutParams btnLayoutParams = 
				(FrameLayout.LayoutParams)
				this.quickRemindButton.getLayoutParams();
		btnLayoutParams.width = btnQuickSize;
		btnLayoutParams.height = btnQuickSize;
		btnLayoutParams.leftMargin = (int) (viewWidth - btnQuickSize) / 2;
		btnLayoutParams.topMargin = (int) (viewHeight - bottomSize - btnQuickSize
				* 0.6F);
		this.quickRemindButton.setLayoutParams(btnLayoutParams);

		int quickAnswerPadding = (int) (0.22F * btnHeight);
		this.quickAnswerButton.setPadding(quickAnswerPadding, quickAnswerPadding,
				quickAnswerPadding, quickAnswerPadding);
		int quickHangupPadding = (int) (0.21F * btnHeight);
		this.quickHangupButton.setPadding(quickHangupPadding, quickHangupPadding,
				quickHangupPadding, quickHangupPadding);
		int quickRemindPadding = (int) (0.24F * btnQuickSize);
		this.quickRemindButton.setPadding(quickRemindPadding, quickRemindPadding,
				quickRemindPadding, quickRemindPadding);

		// The bar set uses the same row height and vertical position as the quick set.
		btnHeight = (int) (longerSide * 0.072F);
		int slideTop = (int) (viewHeight - bottomSize + (bottomSize - btnHeight) / 2
				* 1.01F);
		int slideSideMargin = (int) (0.088F * viewWidth);
		// Leaves room on each side for a circle of btnHeight plus half a margin: 1080 - 190 - 94 -
		// 276 = 520 wide, centered at left 280.
		int slideWidth = (int) (viewWidth - slideSideMargin * 2
				- (int) (slideSideMargin * 0.5F) * 2 - btnHeight * 2);

		layoutParams = 
				(FrameLayout.LayoutParams)
				this.slideAnswerButton.getLayoutParams();
		layoutParams.width = slideWidth;
		layoutParams.height = btnHeight;
		layoutParams.topMargin = slideTop;
		layoutParams.leftMargin = (int) (viewWidth - slideWidth) / 2;
		this.slideAnswerButton.setLayoutParams(layoutParams);
		// The side circles are 88% of the bar height (121 pixels) and are lowered by (138 - 121) /
		// 2 = 8 to center on the bar.
		int slideSmallSize = (int) (0.88F * btnHeight);
		layoutParams = 
				(FrameLayout.LayoutParams)
				this.slideHangupButton.getLayoutParams();
		layoutParams.width = slideSmallSize;
		layoutParams.height = slideSmallSize;
		layoutParams.topMargin = slideTop + (btnHeight - slideSmallSize) / 2;
		layoutParams.leftMargin = slideSideMargin;
		this.slideHangupButton.setLayoutParams(layoutParams);
		layoutParams = 
				(FrameLayout.LayoutParams)
				this.slideRemindButton.getLayoutParams();
		layoutParams.width = slideSmallSize;
		layoutParams.height = slideSmallSize;
		layoutParams.topMargin = slideTop + (btnHeight - slideSmallSize) / 2;
		layoutParams.leftMargin = (int) (viewWidth - slideSmallSize - slideSideMargin);
		this.slideRemindButton.setLayoutParams(layoutParams);
		// Each padding is derived from the one before: 27 for the bar, 25 for the right circle,
		// then 31 for the left circle.
		int slidePadding = (int) (0.2F * btnHeight);
		this.slideAnswerButton.setPadding(slidePadding, slidePadding, slidePadding, slidePadding);
		slidePadding = (int) (slidePadding * 0.95F);
		this.slideRemindButton.setPadding(slidePadding, slidePadding, slidePadding, slidePadding);
		slidePadding = (int) (slidePadding * 1.24F);
		this.slideHangupButton.setPadding(slidePadding, slidePadding, slidePadding, slidePadding);
		// Rings start hidden on each setup; nothing shown in this class makes them visible again.
		this.answerRing.setVisibility(View.GONE);
		this.hangupRing.setVisibility(View.GONE);
		this.remindRing.setVisibility(View.GONE);
		// The drag or quick set is offered only while a "no" action is available and connectReply
		// has not yet run; otherwise the bar set is shown.
		if (this.hasNoButton && !this.hasHideButton) {
			// Mode 2 resolves to the quick set when a "yes" action exists and to the drag set
			// otherwise; 0 selects the drag set and any other value the quick set.
			int yesMode = this.prefs.getInt("yesMode", 0);
			if (yesMode == 2) {
				if (!(this.hasYesButton)) {
					yesMode = 0;
				} else {
					yesMode = 1;
				}
			}

			this.slideAnswerButton.setVisibility(View.GONE);
			this.slideHangupButton.setVisibility(View.GONE);
			this.slideRemindButton.setVisibility(View.GONE);

			if(yesMode == 0){
				this.quickAnswerButton.setVisibility(View.GONE);
				this.quickHangupButton.setVisibility(View.GONE);
				this.quickRemindButton.setVisibility(View.GONE);
				this.answerButton.setVisibility(View.VISIBLE);
				this.hangupButton.setVisibility(View.VISIBLE);
				this.remindButton.setVisibility(View.VISIBLE);
				((GradientDrawable) this.answerButton.getBackground()).setCornerRadius(answerSize / 2.0F);
				((GradientDrawable) this.hangupButton.getBackground()).setCornerRadius(hangupSize / 2.0F);
				((GradientDrawable) this.remindButton.getBackground()).setCornerRadius(hangupSize / 2.0F);
			}else{
				this.quickAnswerButton.setVisibility(View.VISIBLE);
				this.quickHangupButton.setVisibility(View.VISIBLE);
				this.quickRemindButton.setVisibility(View.VISIBLE);
				this.answerButton.setVisibility(View.GONE);
				this.hangupButton.setVisibility(View.GONE);
				this.remindButton.setVisibility(View.GONE);
				((GradientDrawable) this.quickAnswerButton.getBackground()).setCornerRadius(btnHeight / 2.0F);
				((GradientDrawable) this.quickHangupButton.getBackground()).setCornerRadius(btnHeight / 2.0F);
				GradientDrawable btnRemindBg = 
						((GradientDrawable) this.quickRemindButton.getBackground());
				btnRemindBg.setCornerRadius(btnQuickSize / 2.0F);
				// Samples the blurred background at its horizontal middle and at 81.6% of its
				// height, the same height as the top of the bottom bar in onDraw; backgroundBitmap
				// must already have been built by setName.
				int remindColor = this.backgroundBitmap.getPixel(this.backgroundBitmap.getWidth() / 2, (int) (this.backgroundBitmap.getHeight() * 0.816F));
				remindColor = AppUtils.blendColor(remindColor, 452984831);
				btnRemindBg.setColor(remindColor);
				this.quickRemindButton.setVisibility(View.GONE);
			}
		} else {
			this.slideAnswerButton.setVisibility(View.VISIBLE);
			this.slideHangupButton.setVisibility(View.VISIBLE);
			this.slideRemindButton.setVisibility(View.VISIBLE);
			this.quickAnswerButton.setVisibility(View.GONE);
			this.quickHangupButton.setVisibility(View.GONE);
			this.quickRemindButton.setVisibility(View.GONE);
			this.answerButton.setVisibility(View.GONE);
			this.hangupButton.setVisibility(View.GONE);
			this.remindButton.setVisibility(View.GONE);
		}
		((GradientDrawable) this.slideAnswerButton.getBackground())
				.setCornerRadius(btnHeight / 2.0F);
		((GradientDrawable) this.slideHangupButton.getBackground())
				.setCornerRadius(slideSmallSize / 2.0F);
		((GradientDrawable) this.slideRemindButton.getBackground())
				.setCornerRadius(slideSmallSize / 2.0F);

		setVisibility(View.VISIBLE);
		// Runs last, so the right bar circle's color reflects hasKuoButton as it stands after
		// setup.
		refreshRemindColor();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// No picture yet: only a flat color is painted, without rings, bars or fade.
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
			// Each frame adds 5 and requests another frame until 255. From -30 the first six
			// frames draw the picture at alpha 0, and the 57th frame reaches 255 and stops
			// invalidating; later draws clamp the overshoot.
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

			// The null source rectangle draws the whole small blurred bitmap stretched over the
			// view.
			canvas.drawBitmap(this.backgroundBitmap, null, this.viewBounds,
					this.bgPaint);

			// Stroke widths scale with the height: at 1920 the base is 2.688, the outer ring 4.03
			// and the picture outline 3.23.
			ringStroke = 0.0014F * viewHeight;
			this.ringPaint.setStrokeWidth(1.5F * ringStroke);
			this.ringPaint.setColor(587202559);
			canvas.drawCircle(this.outerRing.centerX(), this.outerRing.centerY(),
					this.outerRing.width() / 2.0F, this.ringPaint);

			// Drawn between the outer outline and the picture outline; a subclass may override it.
			drawMiddleRing(canvas, ringStroke);

			this.ringPaint.setStrokeWidth(1.2F * ringStroke);
			this.ringPaint.setColor(587202559);
			canvas.drawCircle(this.mainCircle.centerX(),
					this.mainCircle.centerY(), this.mainCircle.width() / 2.0F,
					this.ringPaint);

			// While the picture is fading in, the circle is filled with its center pixel. Colors
			// whose channels are all below 51 are lifted by 51 each with full alpha, so (10, 20,
			// 30) becomes (61, 71, 81); other colors keep their own alpha.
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

			// The bar covers the bottom 18.4% of the height, and a 2-pixel line marks its top
			// edge.
			this.bottomBarRect.set(0.0F, 0.816F * viewHeight, viewWidth,
					viewHeight);
			this.fillPaint.setColor(301989887);
			canvas.drawRect(this.bottomBarRect, this.fillPaint);

			this.fillPaint.setColor(184549375);
			canvas.drawRect(0.0F, this.bottomBarRect.top, viewWidth,
					this.bottomBarRect.top + 2.0F, this.fillPaint);

			// Shades the top band whose height, 15.5% of longerSide, matches the text container
			// initViews sets for namePosition above 1, with a 2-pixel line at its lower edge.
			if (this.namePosition > 1) {
				this.fillPaint.setColor(184549375);
				canvas.drawRect(0.0F, 0.0F, viewWidth, longerSide * 0.155F, this.fillPaint);

				this.fillPaint.setColor(150994943);
				canvas.drawRect(0.0F, longerSide * 0.155F-2.0F, viewWidth,
						longerSide * 0.155F, this.fillPaint);
			}
		}
	}

	/**
	 * The middle ring, a translucent disc; CallAbView draws it as a line.
	 */
	void drawMiddleRing(Canvas canvas, float ringStroke) {
		// The filled disc is drawn before the picture, so only the ring around mainCircle stays
		// visible once the picture is opaque.
		this.fillPaint.setColor(1157627903);
		canvas.drawCircle(this.middleRing.centerX(), this.middleRing.centerY(),
				this.middleRing.width() / 2.0F, this.fillPaint);
	}

	/**
	 * The bar and bottom buttons' listener; CallAbView uses CallAbButtonListener.
	 */
	View.OnClickListener buttonListener() {
		// Returns a new instance on each call; the constructor calls it once and shares the result
		// among seven views.
		return new CallAcClickListener(this);
	}

	/**
	 * The drag buttons' listener; CallAbView uses CallAbSwipeListener.
	 */
	View.OnTouchListener swipeListener(int button) {
		// The index is the 0, 1 or 2 the constructor passes for the answer, hang-up and remind
		// buttons.
		return new CallAcTouchListener(this, button);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The first size, or a height-only change, is just recorded; a change in a width already
		// known also sends message 0 to refreshHandler after 10 ms.
		if (this.viewBounds.width() <= 0.0F
				|| ((int) this.viewBounds.width() == w)) {
			this.viewBounds.set(0.0F, 0.0F, w, h);
		} else {
			this.viewBounds.set(0.0F, 0.0F, w, h);
			this.refreshHandler.sendEmptyMessageDelayed(0, 10L);
		}
		// The circle and rings are recomputed for every size, including the first.
		layoutRings();
	}

	@Override
	public void setLocation(String location) {
		this.locationView.setText(location);
	}

	@Override
	public void setName(String fileName) {
		// isShowing becomes true only when the downloaded image is decoded, and the old bitmaps
		// are recycled before new ones are loaded.
		this.isShowing = false;
		freeBitmap();
		// A missing name falls back to "coanima", which is then used both as the file name and as
		// the shown title.
		if ((fileName == null) || (fileName.length() == 0)) {
			fileName = "coanima";
		}

		try {
			File sourceFile = new File(AppUtils.showHeadDir + fileName);
			// The picture is the file named after fileName in showHeadDir; a missing file, or the
			// name equal to the literal checked here, leads to the downloaded image and then to
			// default_bg.
			if ((!sourceFile.exists()) || (fileName.equals(" 好友 "))) {
				boolean hasImage = this.prefs
						.getBoolean("wifiGetImage", false);
				// When the "wifiGetImage" preference is set, a downloaded image at a fixed path is
				// tried first. A decoded file is deleted so it shows only once; a file that fails
				// to decode is deleted only when CallService.isImageReady() returns false.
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
			this.sourceBitmap = AppUtils.decodeResource("/res/drawable-xxhdpi/bg.jpg", null);
		}

		// Restarts the fade-in for the new picture.
		this.fadeAlpha = -30;
		int blurWidth = 80;
		// Keeps the aspect ratio at 80 pixels wide: a 1080x1920 picture gives 80 / 1080 * 1920 =
		// 142.2, truncated to 142, which keeps blurring cheap before onDraw stretches the result.
		int blurHeight = (int) (80.0F / this.sourceBitmap.getWidth() * this.sourceBitmap
				.getHeight());
		Bitmap blurBitmap = Bitmap.createScaledBitmap(this.sourceBitmap,
				blurWidth, blurHeight, false);
		Canvas tempCanvas = new Canvas(blurBitmap);
		// The color overlay darkens the whole background before the gradients are added.
		tempCanvas.drawColor(1426063360);

		// Blends from transparent at 60% of the height to the end color at the bottom, darkening
		// the area behind the bottom bar.
		LinearGradient bottomGradient = new LinearGradient(0.0F,
				blurHeight * 0.6F, 0.0F, blurHeight, 0, -704643072,
				Shader.TileMode.MIRROR);
		this.gradientPaint.setShader(bottomGradient);
		tempCanvas.drawRect(0.0F, 0.6F * blurHeight, blurWidth, blurHeight,
				this.gradientPaint);
		// With a top band, a second gradient darkens the top 30%, fading to transparent downward.
		if (this.namePosition > 1) {
			LinearGradient topGradient = new LinearGradient(0.0F, 0.0F, 0.0F,
					blurHeight * 0.3F, 1711276032, 0, Shader.TileMode.MIRROR);
			this.gradientPaint.setShader(topGradient);
			tempCanvas.drawRect(0.0F, 0.0F, blurWidth, 0.3F * blurHeight,
					this.gradientPaint);
		}
		StackBlur.blur(blurBitmap, 18, true);
		this.backgroundBitmap = blurBitmap;

		// The rounded copy replaces the decoded picture; onDraw samples its center pixel and
		// scales it into mainCircle.
		this.sourceBitmap = AppUtils.toRoundedBitmap(this.sourceBitmap, true, 0);

		this.titleView.setTextColor(Color.WHITE);
		this.locationView.setTextColor(-570425345);
		// Trimming removes the surrounding spaces, so a padded name shows without them.
		this.titleView.setText(fileName.trim());

		// Resetting both flags lets connectReply run again for this call and makes
		// refreshRemindColor choose the non-kuo color.
		this.hasHideButton = false;
		this.hasKuoButton = false;
	}
}
