/*
 * Builds and lays out a full-screen incoming-call panel: a grayscale, fading-in background
 * picture, a name and location block, and two sets of bottom controls. The constructor creates
 * every child view once and tags the clickable ones with ids for a shared click listener. setName
 * picks and decodes the background and restarts its fade, and initViews reads preferences and
 * sizes everything from the current bounds or the screen size. onSizeChanged keeps the bounds and
 * gradient paints in step with the view for onDraw, and connectReply later swaps the answer
 * controls for the in-call bar.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

public class CallAfView extends CallBaseView {
	/**
	 * Read from the "yesHide" preference in initViews; when true, connectReply hides the answer
	 * controls without bringing up the in-call bar.
	 */
	boolean hideYes;
	boolean noPosLeft;
	CallAfClickListener clickListener;
	/**
	 * Layout choice for the name block from the "namePos" preference: 0 is bottom-left, 1 is
	 * bottom-centered, 2 is top-left, and any higher value is top-centered.
	 */
	int namePos;
	Bitmap backgroundBitmap;
	Paint bitmapPaint;
	Paint bottomPaint;
	Paint topPaint;
	RectF bounds;
	/**
	 * Reused each landscape frame to hold an h-by-h square centered across the width, so the
	 * picture is drawn square instead of stretched.
	 */
	RectF squareBounds;
	ImageView answerBtnLeft;
	ImageView answerBtnRight;
	Animation fadeIn;
	Animation fadeOut;
	AnimationSet slideInSet;
	AnimationSet slideOutSet;
	Animation fadeInSlow;
	Animation fadeOutSlow;
	TextView nameText;
	TextView locationText;
	LinearLayout infoLayout;
	ImageView hangupBtnLeft;
	ImageView hangupBtnRight;
	ImageView centerBtn;
	TextView leftLabel;
	TextView rightLabel;
	TextView acceptSwipeText;
	TextView rejectSwipeText;
	ImageView speakerBtn;
	/**
	 * Drives the background fade. setName sets it to -30 and each onDraw adds 5, so the picture
	 * stays fully transparent for the first frames and is opaque after 57 frames.
	 */
	int fadeAlpha;
	/**
	 * Gets a delayed empty message from onSizeChanged whenever an existing width changes.
	 */
	private Handler resizeHandler;

	/**
	 * Recolors the right in-call button's existing background shape instead of replacing it. It
	 * must run after hasKuoButton is settled, and initViews calls it last for that reason.
	 */
	final void tintRightButton()
	{
		GradientDrawable shape = (GradientDrawable)hangupBtnRight.getBackground();
		if (hasKuoButton)
		{
			shape.setColor(0xCC9A0000);
			shape.setStroke(2, AppUtils.blendColor(0xCC9A0000, 0x22FFFFFF));
		}
		else
		{
			shape.setColor(0xCCFFCC00);
			shape.setStroke(2, AppUtils.blendColor(0xCCFFCC00, 0x22FFFFFF));
		}
	}

	/**
	 * The bar's slide-in; each bar button takes its own, since a shared Animation is cleared from
	 * only one of its views when it ends and the click listener ignores a view that still holds one.
	 */
	static AnimationSet slideIn()
	{
		// Relative-to-self type 1: the view starts one full own height below its slot and rises
		// into place.
		TranslateAnimation slideInTranslate = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
		// Both parts wait 850 ms and then run 300 ms, so the movement and the fade-in finish
		// together.
		slideInTranslate.setStartOffset(850);
		slideInTranslate.setDuration(300);
		AlphaAnimation slideInAlpha = new AlphaAnimation(0.0f, 1.0f);
		slideInAlpha.setStartOffset(850);
		slideInAlpha.setDuration(300);
		AnimationSet slideInSet = new AnimationSet(true);
		slideInSet.addAnimation(slideInTranslate);
		slideInSet.addAnimation(slideInAlpha);
		return slideInSet;
	}

	public CallAfView(Context context, CallActionCallback callback)
	{
		super(context, callback);
		// Flag 1 is anti-aliasing, and the same flag is used for both gradient paints below.
		bitmapPaint = new Paint(1);
		bounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
		squareBounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
		bottomPaint = new Paint(1);
		topPaint = new Paint(1);
		clickListener = new CallAfClickListener(this);
		resizeHandler = new CallAfHandler(this);
		// Every animation, paint setting and child view below is built in this block, so the rest
		// of the class can assume the fields are non-null.
		if (fadeIn == null)
		{
			fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(250);
			fadeOut = new AlphaAnimation(1.0f, 0.0f);
			fadeOut.setDuration(200);
			slideInSet = slideIn();
			// Slides down to 1.16 of the view's own height, a little past its size, while the
			// alpha runs 500 ms, longer than the 300 ms move.
			TranslateAnimation slideOutTranslate = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.16f);
			slideOutTranslate.setDuration(300);
			AlphaAnimation slideOutAlpha = new AlphaAnimation(1.0f, 0.0f);
			slideOutAlpha.setDuration(500);
			slideOutSet = new AnimationSet(true);
			slideOutSet.addAnimation(slideOutTranslate);
			slideOutSet.addAnimation(slideOutAlpha);
			fadeInSlow = new AlphaAnimation(0.0f, 1.0f);
			fadeInSlow.setDuration(300);
			fadeOutSlow = new AlphaAnimation(1.0f, 0.0f);
			fadeOutSlow.setDuration(300);
			this.bitmapPaint.setDither(true);
			this.bitmapPaint.setFilterBitmap(true);
			ColorMatrix grayMatrix = new ColorMatrix();
			// Saturation 0 turns the background picture to grayscale in both the portrait and
			// landscape draw paths.
			grayMatrix.setSaturation(0.0f);
			ColorMatrixColorFilter grayFilter = new ColorMatrixColorFilter(grayMatrix);
			this.bitmapPaint.setColorFilter(grayFilter);
			this.nameText = new TextView(this.context);
			this.locationText = new TextView(this.context);
			// The location text is clickable and goes to the same listener as the buttons, which
			// tells views apart by these numeric ids.
			this.locationText.setId(1020);
			this.locationText.setOnClickListener(this.clickListener);
			this.nameText.setIncludeFontPadding(false);
			this.nameText.setSingleLine();
			this.locationText.setSingleLine();
			this.nameText.setTextColor(Color.WHITE);
			this.locationText.setTextColor(0xEEFFFFFF);
			this.infoLayout = new LinearLayout(this.context);
			this.infoLayout.setGravity(Gravity.BOTTOM);
			this.infoLayout.addView(this.nameText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			this.infoLayout.addView(this.locationText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			infoParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			// Gravity and margins set here are temporary; initViews rewrites this layout's params
			// to suit namePos.
			addView(this.infoLayout, infoParams);
			this.locationText.getPaint().setFakeBoldText(true);
			this.acceptSwipeText = new TextView(this.context);
			this.rejectSwipeText = new TextView(this.context);
			this.acceptSwipeText.setGravity(Gravity.CENTER);
			this.rejectSwipeText.setGravity(Gravity.CENTER);
			GradientDrawable shape1 = new GradientDrawable();
			shape1.setShape(GradientDrawable.RECTANGLE);
			shape1.setColor(0xCC00DD00);
			shape1.setStroke(2, AppUtils.blendColor(0xCC00DD00, 0x22FFFFFF));
			GradientDrawable shape2 = new GradientDrawable();
			shape2.setShape(GradientDrawable.RECTANGLE);
			shape2.setColor(0xCCFF4400);
			shape2.setStroke(2, AppUtils.blendColor(0xCCFF4400, 0x22FFFFFF));
			this.acceptSwipeText.setBackgroundDrawable(shape1);
			this.rejectSwipeText.setBackgroundDrawable(shape2);
			// The second argument tells the shared touch listener class which bar it serves: 0 for
			// the upper accept bar, 1 for the lower reject bar.
			this.acceptSwipeText.setOnTouchListener(new CallAfTouchListener(this, 0));
			this.rejectSwipeText.setOnTouchListener(new CallAfTouchListener(this, 1));
			FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT | Gravity.TOP;
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.LEFT | Gravity.TOP;
			FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.gravity = Gravity.LEFT | Gravity.TOP;
			this.leftLabel = new TextView(this.context);
			this.rightLabel = new TextView(this.context);
			this.leftLabel.getPaint().setFakeBoldText(true);
			this.rightLabel.getPaint().setFakeBoldText(true);
			this.leftLabel.setTextColor(0xCC00DD00);
			this.rightLabel.setTextColor(0xCCFF4400);
			FrameLayout.LayoutParams leftLabelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			leftLabelParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.leftLabel, leftLabelParams);
			FrameLayout.LayoutParams rightLabelParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			rightLabelParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.rightLabel, rightLabelParams);
			addView(this.acceptSwipeText, lp1);
			addView(this.rejectSwipeText, lp2);
			// The labels get empty shapes here, and setLabelStyle fills in their color and corner
			// radius later.
			GradientDrawable leftLabelShape = new GradientDrawable();
			leftLabelShape.setShape(GradientDrawable.RECTANGLE);
			GradientDrawable rightLabelShape = new GradientDrawable();
			rightLabelShape.setShape(GradientDrawable.RECTANGLE);
			this.leftLabel.setBackgroundDrawable(leftLabelShape);
			this.rightLabel.setBackgroundDrawable(rightLabelShape);
			this.answerBtnLeft = new ImageView(this.context);
			this.answerBtnRight = new ImageView(this.context);
			this.speakerBtn = new ImageView(this.context);
			this.answerBtnLeft.setId(1001);
			this.answerBtnRight.setId(1002);
			this.speakerBtn.setId(1003);
			this.answerBtnLeft.setOnClickListener(this.clickListener);
			this.answerBtnRight.setOnClickListener(this.clickListener);
			this.speakerBtn.setOnClickListener(this.clickListener);
			FrameLayout.LayoutParams answerLeftParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerLeftParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.answerBtnLeft, answerLeftParams);
			FrameLayout.LayoutParams answerRightParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			answerRightParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.answerBtnRight, answerRightParams);
			FrameLayout.LayoutParams speakerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			speakerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.speakerBtn, speakerParams);
			GradientDrawable shape3 = new GradientDrawable();
			shape3.setShape(GradientDrawable.RECTANGLE);
			shape3.setColor(0xCC00DD00);
			shape3.setStroke(2, AppUtils.blendColor(0xCC00DD00, 0x22FFFFFF));
			GradientDrawable shape4 = new GradientDrawable();
			shape4.setShape(GradientDrawable.RECTANGLE);
			shape4.setColor(0xCCFF4400);
			shape4.setStroke(2, AppUtils.blendColor(0xCCFF4400, 0x22FFFFFF));
			this.answerBtnLeft.setBackgroundDrawable(shape3);
			this.answerBtnRight.setBackgroundDrawable(shape4);
			// The bitmaps come from the base view, so it must have set them before this
			// constructor body runs.
			this.answerBtnLeft.setImageBitmap(this.yesBitmap);
			this.answerBtnRight.setImageBitmap(this.noBitmap);
			this.speakerBtn.setImageBitmap(this.hideBitmap);
			this.centerBtn = new ImageView(this.context);
			this.hangupBtnLeft = new ImageView(this.context);
			this.hangupBtnRight = new ImageView(this.context);
			this.centerBtn.setOnClickListener(this.clickListener);
			this.hangupBtnLeft.setOnClickListener(this.clickListener);
			this.hangupBtnRight.setOnClickListener(this.clickListener);
			this.centerBtn.setId(1004);
			this.hangupBtnLeft.setId(1005);
			this.hangupBtnRight.setId(1006);
			FrameLayout.LayoutParams centerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			centerParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.centerBtn, centerParams);
			FrameLayout.LayoutParams hangupLeftParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			hangupLeftParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.hangupBtnLeft, hangupLeftParams);
			FrameLayout.LayoutParams hangupRightParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			hangupRightParams.gravity = Gravity.LEFT | Gravity.TOP;
			addView(this.hangupBtnRight, hangupRightParams);
			GradientDrawable shape5 = new GradientDrawable();
			shape5.setShape(GradientDrawable.RECTANGLE);
			shape5.setColor(0xCCFF4400);
			shape5.setStroke(2, AppUtils.blendColor(0xCCFF4400, 0x22FFFFFF));
			GradientDrawable shape6 = new GradientDrawable();
			shape6.setShape(GradientDrawable.RECTANGLE);
			shape6.setColor(0xCC00DDFF);
			shape6.setStroke(2, AppUtils.blendColor(0xCC00DDFF, 0x22FFFFFF));
			this.centerBtn.setBackgroundDrawable(shape5);
			this.hangupBtnLeft.setBackgroundDrawable(shape6);
			GradientDrawable shape7 = new GradientDrawable();
			shape7.setShape(GradientDrawable.RECTANGLE);
			shape7.setColor(0xCCFFCC00);
			shape7.setStroke(2, AppUtils.blendColor(0xCCFFCC00, 0x22FFFFFF));
			this.hangupBtnRight.setBackgroundDrawable(shape7);
			this.centerBtn.setImageBitmap(this.noBitmap);
			this.hangupBtnLeft.setImageBitmap(this.hideBitmap);
			// The hangupBtnRight background starts with the same color tintRightButton uses when
			// hasKuoButton is false.
			this.hangupBtnRight.setImageBitmap(this.kuoBitmap);
		}
	}

	// Colors both side labels and rounds them to the given height
	static void setLabelStyle(CallAfView view, float height, int color)
	{
		// Takes the view as a parameter because it is static. A radius of half the height turns
		// each label into a pill, for example height 150 gives radius 75.
		GradientDrawable leftShape = (GradientDrawable)view.leftLabel.getBackground();
		leftShape.setColor(color);
		leftShape.setCornerRadius(height / 2.0f);
		GradientDrawable rightShape = (GradientDrawable)view.rightLabel.getBackground();
		rightShape.setColor(color);
		rightShape.setCornerRadius(height / 2.0f);
	}

	@Override
	public void connectReply()
	{
		// hasHideButton makes this a one-time switch for each call, and setName clears it again
		// for the next caller.
		if (this.hasHideButton)
        	return;
        this.hasHideButton = true;
        this.acceptSwipeText.setVisibility(View.GONE);
        this.rejectSwipeText.setVisibility(View.GONE);
        this.leftLabel.setVisibility(View.GONE);
        this.rightLabel.setVisibility(View.GONE);
        this.answerBtnLeft.setVisibility(View.GONE);
        this.answerBtnRight.setVisibility(View.GONE);
        this.speakerBtn.setVisibility(View.GONE);
        if (!this.hideYes)
        {
        	this.centerBtn.setVisibility(View.VISIBLE);
        	this.hangupBtnLeft.setVisibility(View.VISIBLE);
        	this.hangupBtnRight.setVisibility(View.VISIBLE);
        	// The center button uses the stored set, while the two side buttons each get a new set
        	// from slideIn.
        	this.centerBtn.startAnimation(this.slideInSet);
        	this.hangupBtnLeft.startAnimation(slideIn());
        	this.hangupBtnRight.startAnimation(slideIn());
        }
	}

	@Override
	public void freeBitmap()
	{
    	// Nulling the reference after recycle makes onDraw fall back to the plain dark fill
    	// instead of drawing a recycled bitmap.
    	if (this.backgroundBitmap != null)
    	{
    		this.backgroundBitmap.recycle();
    		this.backgroundBitmap = null;
    	}
	}

	@Override
	public void initViews(boolean hashide, boolean uhasHideButton)
	{
		hideYes = this.prefs.getBoolean("yesHide", false);
		noPosLeft = this.prefs.getBoolean("noPosLeft", true);
		namePos = this.prefs.getInt("namePos", 0);
        // Names longer than five characters stack the location under the name, and shorter ones
        // put it beside the name. namePos can still override this below.
        if (nameText.getText().length() > 5)
        {
        	this.infoLayout.setOrientation(LinearLayout.VERTICAL);
        }
        else
        {
	        this.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        // The two arguments are stored under different names: hashide becomes hasNoButton and
        // uhasHideButton becomes hasYesButton.
        this.hasNoButton = hashide;
        this.hasYesButton = uhasHideButton;
        float w = bounds.width();
        float h = bounds.height();
        // Before the first onSizeChanged the bounds are empty, so the screen size stands in for
        // layout.
        if (w == 0.0f)
        {
        	w = screenWidth;
        	h = screenHeight;
        }
        // The side padding is 3.2% of the width, for example 1080 gives 34 px, and most margins
        // below are scaled from it.
        int pad = (int)(w * 0.032f);
        // Sizes are pixel fractions of the longer screen side divided by density, because
        // setTextSize reads scaled units. For example, 1920 × 0.058 / 3 gives about 37.
        this.nameText.setTextSize(this.longerSide * 0.058f / this.density);
        this.locationText.setTextSize(this.longerSide * 0.022f / this.density);
        this.locationText.setPadding(0, 0, 0, 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)this.infoLayout.getLayoutParams();
        int topPad = (int)(0.002f * this.longerSide);
        if (this.namePos <= 1)
        {
        	this.infoLayout.setPadding(pad, 0, pad, 0);
        	layoutParams.gravity = Gravity.BOTTOM;
        	// The bar takes 0.17 of the longer side, so this margin lifts the name block 0.02 of
        	// that side above it. Centered names in the else branch sit at 0.03.
        	layoutParams.bottomMargin = (int)(0.17f * this.longerSide + 0.02f * this.longerSide);
        	if (this.namePos == 0)
        	{
        		this.infoLayout.setGravity(Gravity.LEFT);
        		if (this.nameText.getText().length() > 5)
        		{
        			this.locationText.setPadding(pad / 10, topPad, 0, 0);
        			this.infoLayout.setOrientation(LinearLayout.VERTICAL);
        		}
        		else
        		{
        			this.locationText.setPadding(pad / 2, topPad, 0, 0);
        			this.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
        		}
        	}
        	else
        	{
            	layoutParams.bottomMargin = (int)(0.17f * this.longerSide + 0.03f * this.longerSide);
        		this.infoLayout.setGravity(Gravity.CENTER);
        		this.infoLayout.setOrientation(LinearLayout.VERTICAL);
    			this.locationText.setPadding(0, topPad, 0, 0);
        	}
        }
        else
        {
        	this.infoLayout.setPadding((int)(pad * 1.2f), 0, (int)(pad * 1.2f), 0);
        	layoutParams.gravity = Gravity.TOP;
        	// Top layouts start below the theme offset plus 2% of the height.
        	layoutParams.topMargin = (int)(this.theme + 0.02f * h);
        	this.infoLayout.setOrientation(LinearLayout.VERTICAL);
    		if (this.namePos == 2)
    		{
    			this.locationText.setPadding(pad / 10, topPad, 0, 0);
    			this.infoLayout.setGravity(Gravity.LEFT);
    		}
    		else
    		{
    			this.infoLayout.setGravity(Gravity.CENTER);
    			this.locationText.setPadding(0, topPad, 0, 0);
    		}
        }
        this.infoLayout.setLayoutParams(layoutParams);
        this.infoLayout.setVisibility(VISIBLE);
		// The bar is 17% of the longer side and split into two rows. For example, longerSide 1920
		// and h 1920 give a barHeight of 326, a rowHeight of 163 and ytop 1594.
		int barHeight = (int)(0.17f * this.longerSide);
		int rowHeight = (int)(barHeight / 2.0f);
		int ytop = (int)(h - barHeight);
		FrameLayout.LayoutParams acceptParams = (FrameLayout.LayoutParams)this.acceptSwipeText.getLayoutParams();
		// Full width less 0.75 pad on each side. For example, 1080 − 51 gives 1029 px, starting at
		// x 25.
		acceptParams.width = (int)(w - pad * 0.75f * 2.0f);
		acceptParams.height = (int)(rowHeight * 0.92f);
		acceptParams.topMargin = ytop;
		acceptParams.leftMargin = (int)(pad * 0.75f);
		this.acceptSwipeText.setLayoutParams(acceptParams);
		FrameLayout.LayoutParams rejectParams = (FrameLayout.LayoutParams)this.rejectSwipeText.getLayoutParams();
		rejectParams.width = (int)(w - pad * 0.75f * 2.0f);
		rejectParams.height = (int)(rowHeight * 0.92f);
		// The second row starts 1.08 row heights down, for example 1594 + 176 = 1770, which leaves
		// a small gap under the first row's 149 px height.
		rejectParams.topMargin = (int)(ytop + rowHeight * 1.0799999f);
		rejectParams.leftMargin = (int)(pad * 0.75f);
		this.rejectSwipeText.setLayoutParams(rejectParams);
		this.acceptSwipeText.setTextSize(rowHeight * 0.28f / this.density);
		this.rejectSwipeText.setTextSize(rowHeight * 0.28f / this.density);
		this.acceptSwipeText.setTextColor(0xAAFFFFFF);
		this.rejectSwipeText.setTextColor(0x88FFFFFF);
		this.acceptSwipeText.setText("《     左右滑动接听     》");
		this.rejectSwipeText.setText("《     左右滑动拒绝     》");
		this.leftLabel.setTextSize(rowHeight * 0.28f / this.density);
		this.rightLabel.setTextSize(rowHeight * 0.28f / this.density);
		this.leftLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		this.rightLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		this.leftLabel.setPadding(0, 0, (int)(rowHeight * 0.2f), 0);
		this.rightLabel.setPadding((int)(rowHeight * 0.2f), 0, 0, 0);
		FrameLayout.LayoutParams leftLabelParams = (FrameLayout.LayoutParams)this.leftLabel.getLayoutParams();
		leftLabelParams.width = (int)w;
		leftLabelParams.height = (int)(rowHeight * 0.92f);
		// Each label is one full width wide and starts a full width off its own edge: left off the
		// left side, right off the right side.
		leftLabelParams.leftMargin = -(int)w;
		leftLabelParams.topMargin = ytop;
		this.leftLabel.setLayoutParams(leftLabelParams);
		FrameLayout.LayoutParams rightLabelParams = (FrameLayout.LayoutParams)this.rightLabel.getLayoutParams();
		rightLabelParams.width = (int)w;
		rightLabelParams.height = (int)(rowHeight * 0.92f);
		rightLabelParams.leftMargin = (int)w;
		rightLabelParams.topMargin = ytop + rowHeight;
		this.rightLabel.setLayoutParams(rightLabelParams);
		FrameLayout.LayoutParams answerLeftParams = (FrameLayout.LayoutParams)this.answerBtnLeft.getLayoutParams();
		answerLeftParams.width = (int)(w - pad * 0.75f * 2.0f);
		answerLeftParams.height = (int)(rowHeight * 0.92f);
		answerLeftParams.topMargin = ytop;
		answerLeftParams.leftMargin = (int)(pad * 0.75f);
		this.answerBtnLeft.setLayoutParams(answerLeftParams);
		FrameLayout.LayoutParams answerRightParams = (FrameLayout.LayoutParams)this.answerBtnRight.getLayoutParams();
		answerRightParams.width = (int)(w - pad * 0.75f * 2.0f);
		answerRightParams.height = (int)(rowHeight * 0.92f);
		answerRightParams.topMargin = (int)(ytop + rowHeight * 1.0799999f);
		answerRightParams.leftMargin = (int)(pad * 0.75f);
		this.answerBtnRight.setLayoutParams(answerRightParams);
        int speakerSize = (int)(rowHeight * 0.72f);
        FrameLayout.LayoutParams speakerParams = (FrameLayout.LayoutParams)this.speakerBtn.getLayoutParams();
        speakerParams.width = speakerSize;
        speakerParams.height = speakerSize;
		// The speaker button is a square 0.72 row high, sitting at the right edge just above the
		// bar. Top layouts move it to the top-right corner under the theme offset.
		speakerParams.leftMargin = (int)(0.995f * w) - speakerSize;
        speakerParams.topMargin = (int)(h - barHeight - (speakerSize * 1.2f));
        if (namePos > 1)
        {
    		speakerParams.leftMargin = (int)(0.999f * w) - speakerSize;
            speakerParams.topMargin = (int)(h * 0.03f + this.theme);
        }
		this.speakerBtn.setLayoutParams(speakerParams);
		this.speakerBtn.setAlpha(80);
		int tpad;
		this.answerBtnLeft.setPadding((int)(rowHeight * 0.22f), (int)(rowHeight * 0.22f), (int)(rowHeight * 0.22f), (int)(rowHeight * 0.22f));
		tpad = (int)(rowHeight * 0.21f);
		this.answerBtnRight.setPadding(tpad, tpad, tpad, tpad);
		tpad = (int)(speakerSize * 0.22f);
		this.speakerBtn.setPadding(tpad, tpad, tpad, tpad);
		FrameLayout.LayoutParams centerParams = (FrameLayout.LayoutParams)this.centerBtn.getLayoutParams();
		centerParams.width = (int)(w - pad * 0.75f * 2.0f);
		centerParams.height = (int)(rowHeight * 0.92f);
		centerParams.topMargin = (int)(ytop + rowHeight * 1.0799999f);
		centerParams.leftMargin = (int)(pad * 0.75f);
		this.centerBtn.setLayoutParams(centerParams);
		FrameLayout.LayoutParams hangupLeftParams = (FrameLayout.LayoutParams)this.hangupBtnLeft.getLayoutParams();
		// Two half-width buttons split the row with a gap of about 0.112 row. For example, (1080 −
		// 51 − 18) / 2 = 505 wide, and the right one starts at 549.
		hangupLeftParams.width = (int)(w - pad * 0.75f * 2.0f - rowHeight * 0.11199997f) / 2;
		hangupLeftParams.height = (int)(rowHeight * 0.92f);
		hangupLeftParams.topMargin = ytop;
		hangupLeftParams.leftMargin = (int)(pad * 0.75f);
		this.hangupBtnLeft.setLayoutParams(hangupLeftParams);
		FrameLayout.LayoutParams hangupRightParams = (FrameLayout.LayoutParams)this.hangupBtnRight.getLayoutParams();
		hangupRightParams.width = hangupLeftParams.width;
		hangupRightParams.height = (int)(rowHeight * 0.92f);
		hangupRightParams.topMargin = ytop;
		hangupRightParams.leftMargin = (int)(w - hangupRightParams.width - pad * 0.75f);
		this.hangupBtnRight.setLayoutParams(hangupRightParams);
		// Each padding is derived from the one before it, for example 29, then 34, then 43 for a
		// 163 px row, so their order matters.
		tpad = (int)(rowHeight * 0.18f);
		this.centerBtn.setPadding(tpad, tpad, tpad, tpad);
		tpad = (int)(tpad * 1.18f);
		this.hangupBtnRight.setPadding(tpad, tpad, tpad, tpad);
		tpad = (int)(tpad * 1.28f);
		this.hangupBtnLeft.setPadding(tpad, tpad, tpad, tpad);
		this.leftLabel.setVisibility(View.GONE);
		this.rightLabel.setVisibility(View.GONE);
		// The in-call bar shows when hasNoButton is false or a reply has already connected.
		// Otherwise one of the two answer styles is chosen.
		if ((!this.hasNoButton) || (this.hasHideButton))
		{
			this.centerBtn.setVisibility(View.VISIBLE);
			this.hangupBtnLeft.setVisibility(View.VISIBLE);
			this.hangupBtnRight.setVisibility(View.VISIBLE);
			this.answerBtnLeft.setVisibility(View.GONE);
			this.answerBtnRight.setVisibility(View.GONE);
			this.speakerBtn.setVisibility(View.GONE);
			this.acceptSwipeText.setVisibility(View.GONE);
			this.rejectSwipeText.setVisibility(View.GONE);
		}
		else
		{
			int ytype = this.prefs.getInt("yesMode", 0);
			// Mode 2 resolves to the button style when hasYesButton is set, and to the swipe style
			// otherwise.
			if (ytype == 2)
			{
				if (!this.hasYesButton)
				{
					ytype = 0;
				}
				else
				{
					ytype = 1;
				}
			}

			this.centerBtn.setVisibility(View.GONE);
			this.hangupBtnLeft.setVisibility(View.GONE);
			this.hangupBtnRight.setVisibility(View.GONE);
			// Mode 0 shows the two swipe bars, and any other value shows the two answer buttons.
			// Only the shown pair gets its pill radius here.
			if (ytype == 0)
			{
				this.answerBtnLeft.setVisibility(View.GONE);
				this.answerBtnRight.setVisibility(View.GONE);
				this.speakerBtn.setVisibility(View.VISIBLE);
				this.acceptSwipeText.setVisibility(View.VISIBLE);
				this.rejectSwipeText.setVisibility(View.VISIBLE);
				((GradientDrawable)this.acceptSwipeText.getBackground()).setCornerRadius(acceptParams.height / 2.0f);
				((GradientDrawable)this.rejectSwipeText.getBackground()).setCornerRadius(acceptParams.height / 2.0f);
				this.speakerBtn.setVisibility(View.GONE);
			}
			else
			{
				this.answerBtnLeft.setVisibility(View.VISIBLE);
				this.answerBtnRight.setVisibility(View.VISIBLE);
				this.speakerBtn.setVisibility(View.VISIBLE);
				this.acceptSwipeText.setVisibility(View.GONE);
				this.rejectSwipeText.setVisibility(View.GONE);
				((GradientDrawable)this.answerBtnLeft.getBackground()).setCornerRadius(acceptParams.height / 2.0f);
				((GradientDrawable)this.answerBtnRight.getBackground()).setCornerRadius(acceptParams.height / 2.0f);
				this.speakerBtn.setVisibility(View.GONE);
			}
		}

		((GradientDrawable)this.centerBtn.getBackground()).setCornerRadius(acceptParams.height / 2.0f);
		((GradientDrawable)this.hangupBtnLeft.getBackground()).setCornerRadius(acceptParams.height / 2.0f);
		((GradientDrawable)this.hangupBtnRight.getBackground()).setCornerRadius(acceptParams.height / 2.0f);
		setVisibility(VISIBLE);
		tintRightButton();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		if (this.backgroundBitmap == null)
			canvas.drawColor(0xFF0C1320);
		else
		{
			// The counter is clamped to 255, and redraws are requested only while it is below 255,
			// so the fade loop stops by itself once the picture is opaque.
			this.fadeAlpha += 5;
			if (this.fadeAlpha < 255)
				invalidate();
			else if (this.fadeAlpha > 255)
				this.fadeAlpha = 255;
			int alpha = this.fadeAlpha;
			// The first steps from -30 are negative and are drawn as alpha 0, which holds the
			// picture back for a few frames.
			if (alpha < 0)
				alpha = 0;
			float w = this.bounds.width();
			float h = this.bounds.height();
			// Portrait stretches the picture over the whole view, and landscape draws it as a
			// centered square on gray.
			if (w < h)
			{
				if (alpha < 255)
				{
					// While fading in, the backdrop is one pixel sampled at the horizontal center
					// and 45% of the height. Very dark samples are raised by 51 per channel, for
					// example (10,20,30) becomes (61,71,81).
					int pixel = this.backgroundBitmap.getPixel(this.backgroundBitmap.getWidth() / 2, (int)(this.backgroundBitmap.getHeight() * 0.45F));
					int red = (0xFF0000 & pixel) >> 16;
					int green = (0xFF00 & pixel) >> 8;
					int blue = pixel & 0xFF;
					// lighten a very dark sample color before using it as backdrop
					if ((red < 51) && (green < 51) && (blue < 51))
						pixel = Color.argb(255, red + 51, green + 51, blue + 51);
					canvas.drawColor(pixel);
				}
				this.bitmapPaint.setAlpha(alpha);
				canvas.drawBitmap(this.backgroundBitmap, null, this.bounds, this.bitmapPaint);
				// The bottom 40% is darkened by the gradient made in onSizeChanged, which covers
				// the area behind the name and bar.
				canvas.drawRect(0.0F, h * 0.6F, w, h, this.bottomPaint);
			}
			else
			{
				canvas.drawColor(0xFF333333);
				// For example, w 1920 and h 1080 give a square from x 420 to 1500.
				this.squareBounds.set((w - h) / 2.0F, 0.0F, (w - h) / 2.0F + h, h);
				canvas.drawBitmap(this.backgroundBitmap, null, this.squareBounds, this.bitmapPaint);
				canvas.drawRect(0.0F, h * 0.6F, w, h, this.bottomPaint);
			}
			if (this.namePos > 1)
				canvas.drawRect(0.0F, 0.0F, w, h * 0.2F, this.topPaint);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// Only a change to a width that was already known triggers the delayed message. The first
		// sizing just records the bounds.
		if ((this.bounds.width() > 0.0F) && ((int)this.bounds.width() != w))
		{
			this.bounds.set(0.0F, 0.0F, w, h);
			this.resizeHandler.sendEmptyMessageDelayed(0, 10L);
		}
		else
			this.bounds.set(0.0F, 0.0F, w, h);
		// The bottom gradient runs from transparent at 60% height to nearly opaque black at the
		// bottom, matching the rectangle drawn in onDraw.
		Shader gradient = new LinearGradient(0.0F, h * 0.6F, 0.0F, h, 0, 0xF8000000, Shader.TileMode.MIRROR);
		bottomPaint.setShader(gradient);
		gradient = new LinearGradient(0.0F, 0.0F, 0.0F, h * 0.2F, 1140850688, 0, Shader.TileMode.MIRROR);
		topPaint.setShader(gradient);
	}

	@Override
	public void setLocation(String loc)
	{
		this.locationText.setText(loc);
	}

	@Override
	public void setName(String name)
	{
		String str;
		// Clears isShowing and frees the previous picture first, so a lookup that finds nothing
		// never leaves the last caller's background in place.
		this.isShowing = false;
        freeBitmap();
        if ((name == null) || (name.length() == 0))
			name = "coanima";
		try
		{
			// The lookup uses the untrimmed name, and trimming happens only for display further
			// down.
			File headFile = new File(AppUtils.showHeadDir + name);
			// Falls back to the downloaded picture only when the "wifiGetImage" preference is set.
			// That file is deleted after a good decode, and also after a failed decode when
			// CallService.isImageReady() returns false.
			if ((!headFile.exists()) || (name.equals(" 好友 ")))
            {
                if (this.prefs.getBoolean("wifiGetImage", false))
                {
                    headFile = new File(ImageUrlProvider.downloadDir + "com.gg.melnevex");
                    if (headFile.exists())
                    {
                        this.backgroundBitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath(), null);
                        if (this.backgroundBitmap != null)
                        {
                            headFile.delete();
                            this.isShowing = true;
                        }
                        else if (!CallService.isImageReady())
                            headFile.delete();
                    }
                }
                if (this.backgroundBitmap == null)
                {
                    // Next tries the stored default_bg file, and after that the bundled resource
                    // below, so a missing file or a thrown exception still ends with a background.
                    headFile = new File(AppUtils.showHeadDir + "default_bg");
                    if (headFile.exists())
                        this.backgroundBitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath(), null);
                }
            }
            else
            	this.backgroundBitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath(), null);
		}
		catch (Exception ex)
		{
		}
        if (this.backgroundBitmap == null)
        	this.backgroundBitmap = AppUtils.decodeResource("/res/drawable-xxhdpi/bg.jpg", null);
		// Restarts the fade so each new caller's picture fades in from transparent.
		this.fadeAlpha = -30;
		str = name.trim();
		this.nameText.setText(str);
		if (this.nameText.getText().length() > 5)
		{
			this.infoLayout.setOrientation(LinearLayout.VERTICAL);
		}
		else
		{
			this.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		// Reset so connectReply runs again for this call and tintRightButton uses its default
		// color.
		this.hasHideButton = false;
		this.hasKuoButton = false;
	}
}
