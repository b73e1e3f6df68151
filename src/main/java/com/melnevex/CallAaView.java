/*
 * Builds and lays out a full-screen call screen: a background picture, the caller's name and
 * location, and three alternative sets of controls, of which initViews shows one. setName loads
 * the picture and resets per-call flags, and initViews reads preferences and places every child
 * from the current size. onDraw fades the picture in over repeated frames. connectReply swaps the
 * answer controls for the bottom bar once per call, and onSizeChanged keeps bounds and the shadow
 * shaders matched to the view size. initViews picks the text orientation from whatever name
 * setName last put into nameText.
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

public class CallAaView extends CallBaseView {

	/**
	 * Picture drawn behind the controls. When it is null, onDraw paints a flat colour instead.
	 * setName loads it and freeBitmap recycles it.
	 */
	Bitmap background;
	Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Alpha of the picture during its fade-in. setName starts it at -30, and onDraw adds 5 per
	 * frame and clamps it at 255.
	 */
	int fadeAlpha;
	boolean showLine = true;
	Paint linePaint = new Paint();
	/**
	 * One listener instance serves the location text, the three mini buttons and the three
	 * bottom-bar buttons, which carry the distinct ids 1020 and 1001 to 1006.
	 */
	CallAaButtonListener clickListener = new CallAaButtonListener(this);
	Handler viewHandler = new CallAaHandler(this);
	Animation slideShowAnim, slideHideAnim, slideShowAnim2, slideHideAnim2;
	Animation noteShowAnim, noteHideAnim, infoShowAnim, infoHideAnim;
	Animation barShowAnim2, barShowAnim, barHideAnim, btnShowAnim, btnHideAnim;
	TextView nameText, locationText;
	LinearLayout textLayout;
	ImageView greenButton, redButton, grayButton;
	TextView greenLabel, redLabel, grayLabel;
	ImageView greenMiniButton, redMiniButton, grayMiniButton;
	ImageView bottomLeftButton, bottomMidButton, bottomRightButton;

	/**
	 * Creates every child once and adds it to this layout. Sizes, margins, corner radii and most
	 * visibility are set later by initViews, so until then most children sit at the top-left with
	 * wrap-content sizes.
	 */
	public CallAaView(Context context, CallActionCallback listner) {
		super(context, listner);
		if (slideShowAnim == null) {
			slideShowAnim = AnimationUtils.loadAnimation(context, R.anim.slide_show);
			slideHideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_hide);
			slideShowAnim2 = AnimationUtils.loadAnimation(context, R.anim.slide_show2);
			slideHideAnim2 = AnimationUtils.loadAnimation(context, R.anim.slide_hide2);
			noteShowAnim = AnimationUtils.loadAnimation(context, R.anim.note_show);
			noteHideAnim = AnimationUtils.loadAnimation(context, R.anim.note_hide);
			infoShowAnim = AnimationUtils.loadAnimation(context, R.anim.info_show);
			infoHideAnim = AnimationUtils.loadAnimation(context, R.anim.info_hide);
			barShowAnim2 = AnimationUtils.loadAnimation(context, R.anim.bar_show_2);
			barShowAnim = AnimationUtils.loadAnimation(context, R.anim.bar_show);
			barHideAnim = AnimationUtils.loadAnimation(context, R.anim.bar_hide);
			btnShowAnim = AnimationUtils.loadAnimation(context, R.anim.btn_show);
			btnHideAnim = AnimationUtils.loadAnimation(context, R.anim.btn_hide);

			// Dithering and bitmap filtering smooth the picture when drawBitmap scales it into
			// bounds or squareBounds.
			imagePaint.setDither(true);
			imagePaint.setFilterBitmap(true);
			
			nameText = new TextView(context);
			locationText = new TextView(context);
			locationText.setId(1020);
			locationText.setOnClickListener(clickListener);
			nameText.setIncludeFontPadding(false);
			nameText.setSingleLine();
			locationText.setSingleLine();
			nameText.setTextColor(Color.WHITE);
			locationText.setTextColor(0xEEFFFFFF);
			
			textLayout = new LinearLayout(context);
			textLayout.setGravity(Gravity.BOTTOM);
			textLayout.addView(nameText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			textLayout.addView(locationText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// This gravity is only provisional; initViews replaces it and sets a top or bottom
			// margin according to namePos.
			FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
			this.addView(textLayout, lp2);
			locationText.getPaint().setFakeBoldText(true);

			
			greenButton = new ImageView(context);
			redButton = new ImageView(context);
			grayButton = new ImageView(context);
			
			// yesBitmap, noBitmap, hideBitmap and kuoBitmap are not declared here, so they come
			// from CallBaseView.
			greenButton.setImageBitmap(yesBitmap);
			redButton.setImageBitmap(noBitmap);
			grayButton.setImageBitmap(hideBitmap);
			// Each large button gets its own swipe listener, and the second argument (0, 1 or 2)
			// tells that listener which button it is on.
			greenButton.setOnTouchListener(new CallAaSwipeListener(this, 0));
			redButton.setOnTouchListener(new CallAaSwipeListener(this, 1));
			grayButton.setOnTouchListener(new CallAaSwipeListener(this, 2));

			FrameLayout.LayoutParams greenLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			greenLp.gravity = Gravity.LEFT | Gravity.TOP;
			FrameLayout.LayoutParams redLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			redLp.gravity = Gravity.LEFT | Gravity.TOP;
			FrameLayout.LayoutParams grayLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			grayLp.gravity = Gravity.LEFT | Gravity.TOP;
			
			// Each view gets its own GradientDrawable because initViews and updateBottomRightTint
			// change colour and radius through a cast of getBackground(); a shared drawable would
			// change every view using it, and a background of another type would make those casts
			// throw.
			GradientDrawable bgDrawable = new GradientDrawable();
			bgDrawable.setShape(GradientDrawable.RECTANGLE);
			
			bgDrawable.setColor(0xFF00DD00);
			
			GradientDrawable bgDrawable2 = new GradientDrawable();
			bgDrawable2.setShape(GradientDrawable.RECTANGLE);
			
			bgDrawable2.setColor(0xFFFF4400);
			
			GradientDrawable bgDrawable3 = new GradientDrawable();
			bgDrawable3.setShape(GradientDrawable.RECTANGLE);
			

			bgDrawable3.setColor(0xFF88BBDD);
			
			greenButton.setBackgroundDrawable(bgDrawable);
			redButton.setBackgroundDrawable(bgDrawable2);
			grayButton.setBackgroundDrawable(bgDrawable3);
			
			greenLabel = new TextView(context);
			redLabel = new TextView(context);
			grayLabel = new TextView(context);
			greenLabel.getPaint().setFakeBoldText(true);
			redLabel.getPaint().setFakeBoldText(true);
			grayLabel.getPaint().setFakeBoldText(true);
			greenLabel.setLineSpacing(0, 1.08f);
			redLabel.setLineSpacing(0, 1.08f);
			grayLabel.setLineSpacing(0, 1.08f);
			greenLabel.setTextColor(0xFF00DD00);
			redLabel.setTextColor(0xFFFF4400);
			grayLabel.setTextColor(0xFF88BBDD);
			greenLabel.setGravity(Gravity.CENTER);
			redLabel.setGravity(Gravity.CENTER);
			grayLabel.setGravity(Gravity.CENTER);
			
			// These ring backgrounds get no colour here; initViews gives them a transparent fill
			// and a stroke in the matching button colour.
			GradientDrawable bgDrawable7 = new GradientDrawable();
			bgDrawable7.setShape(GradientDrawable.RECTANGLE);
			
			GradientDrawable bgDrawable8 = new GradientDrawable();
			bgDrawable8.setShape(GradientDrawable.RECTANGLE);
			
			GradientDrawable bgDrawable9 = new GradientDrawable();
			bgDrawable9.setShape(GradientDrawable.RECTANGLE);
			
			greenLabel.setBackgroundDrawable(bgDrawable7);
			redLabel.setBackgroundDrawable(bgDrawable8);
			grayLabel.setBackgroundDrawable(bgDrawable9);
			
			FrameLayout.LayoutParams lp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp3.gravity = Gravity.LEFT | Gravity.TOP;
			// The labels are added before the large buttons, so in this FrameLayout each button is
			// drawn above the ring centred on it.
			this.addView(greenLabel, lp3);
			FrameLayout.LayoutParams lp4 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp4.gravity = Gravity.LEFT | Gravity.TOP;
			this.addView(redLabel, lp4);
			FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp5.gravity = Gravity.LEFT | Gravity.TOP;
			this.addView(grayLabel, lp5);
			
			this.addView(greenButton, greenLp);
			this.addView(redButton, redLp);
			this.addView(grayButton, grayLp);
			
			// The mini buttons are a pill-shaped alternative to the large round buttons; initViews
			// shows one set or the other.
			greenMiniButton = new ImageView(context);
			redMiniButton = new ImageView(context);
			grayMiniButton = new ImageView(context);
			
			greenMiniButton.setId(1001);
			redMiniButton.setId(1002);
			grayMiniButton.setId(1003);
			
			greenMiniButton.setOnClickListener(clickListener);
			redMiniButton.setOnClickListener(clickListener);
			grayMiniButton.setOnClickListener(clickListener);
			
				FrameLayout.LayoutParams greenMiniLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				greenMiniLp.gravity = Gravity.LEFT | Gravity.TOP;
				addView(greenMiniButton, greenMiniLp);
				FrameLayout.LayoutParams redMiniLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				redMiniLp.gravity = Gravity.LEFT | Gravity.TOP;
				addView(redMiniButton, redMiniLp);
				FrameLayout.LayoutParams grayMiniLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				grayMiniLp.gravity = Gravity.LEFT | Gravity.TOP;
				addView(grayMiniButton, grayMiniLp);
			
			GradientDrawable bgDrawable4 = new GradientDrawable();
			bgDrawable4.setShape(GradientDrawable.RECTANGLE);
			bgDrawable4.setColor(0xFF00DD00);
			
			GradientDrawable bgDrawable5 = new GradientDrawable();
			bgDrawable5.setShape(GradientDrawable.RECTANGLE);
			bgDrawable5.setColor(0xFFFF4400);
			
			// No colour is set here; in mini mode initViews sets the fill of this drawable itself.
			GradientDrawable bgDrawable6 = new GradientDrawable();
			bgDrawable6.setShape(GradientDrawable.RECTANGLE);
			
			greenMiniButton.setBackgroundDrawable(bgDrawable4);
			redMiniButton.setBackgroundDrawable(bgDrawable5);
			grayMiniButton.setBackgroundDrawable(bgDrawable6);
			
			
			greenMiniButton.setImageBitmap(yesBitmap);
			redMiniButton.setImageBitmap(noBitmap);
			grayMiniButton.setImageBitmap(hideBitmap);
			
			// The bottom bar replaces the answer controls after connectReply, or from the start
			// when initViews chooses it.
			bottomLeftButton = new ImageView(context);
			bottomMidButton = new ImageView(context);
			bottomRightButton = new ImageView(context);
			
			bottomLeftButton.setOnClickListener(clickListener);
			bottomMidButton.setOnClickListener(clickListener);
			bottomRightButton.setOnClickListener(clickListener);
			
			bottomLeftButton.setId(1004);
			bottomMidButton.setId(1005);
			bottomRightButton.setId(1006);
			
				FrameLayout.LayoutParams leftLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				leftLp.gravity = Gravity.LEFT | Gravity.TOP;
				addView(bottomLeftButton, leftLp);
				FrameLayout.LayoutParams midLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				midLp.gravity = Gravity.LEFT | Gravity.TOP;
				addView(bottomMidButton, midLp);
				FrameLayout.LayoutParams rightLp =  new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rightLp.gravity = Gravity.LEFT | Gravity.TOP;
				addView(bottomRightButton, rightLp);
			
			bottomLeftButton.setImageBitmap(noBitmap);
			bottomMidButton.setImageBitmap(hideBitmap);
			bottomRightButton.setImageBitmap(kuoBitmap);
			
			GradientDrawable bgDrawable10 = new GradientDrawable();
			bgDrawable10.setShape(GradientDrawable.RECTANGLE);
			bgDrawable10.setColor(0xFFFF4400);
			
			GradientDrawable bgDrawable11 = new GradientDrawable();
			bgDrawable11.setShape(GradientDrawable.RECTANGLE);
			bgDrawable11.setColor(0xFF88BBDD);
			
			// This background's colour is set by updateBottomRightTint, which depends on
			// hasKuoButton.
			GradientDrawable bgDrawable12 = new GradientDrawable();
			bgDrawable12.setShape(GradientDrawable.RECTANGLE);
			
			bottomLeftButton.setBackgroundDrawable(bgDrawable10);
			bottomMidButton.setBackgroundDrawable(bgDrawable11);
			bottomRightButton.setBackgroundDrawable(bgDrawable12);
		}
	}
	
	
	/**
	 * Picks the bottom-right button's fill from hasKuoButton. It runs at the end of initViews,
	 * after setName has reset hasKuoButton to false, so a new call starts with the second colour.
	 */
	final void updateBottomRightTint() {
		if (hasKuoButton) {
			((GradientDrawable)bottomRightButton.getBackground()).setColor(0xFF99CC00);
		}
		else {
			((GradientDrawable)bottomRightButton.getBackground()).setColor(0xFF88BBDD);
		}
	}
	
	@Override
	public void connectReply() {
		// hasHideButton makes this one-shot. setName clears it, so each new name allows one more
		// swap to the bottom bar.
		if (!hasHideButton) {
			hasHideButton = true;
			greenButton.setVisibility(View.GONE);
			redButton.setVisibility(View.GONE);
			grayButton.setVisibility(View.GONE);
			greenLabel.setVisibility(View.GONE);
			redLabel.setVisibility(View.GONE);
			grayLabel.setVisibility(View.GONE);
			
			greenMiniButton.setVisibility(View.GONE);
			redMiniButton.setVisibility(View.GONE);
			grayMiniButton.setVisibility(View.GONE);
			// With the yesHide preference on, nothing is made visible here, so after the swap no
			// control remains on screen.
			if (!yesHidden) {
				bottomLeftButton.setVisibility(View.VISIBLE);
				bottomMidButton.setVisibility(View.VISIBLE);
				bottomRightButton.setVisibility(View.VISIBLE);
				bottomLeftButton.startAnimation(barShowAnim);
				bottomMidButton.startAnimation(barShowAnim2);
				// A shared Animation is cleared from only one of its views when it ends, and the click
				// listener ignores a view that still holds one, so each bar button gets its own.
				bottomRightButton.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bar_show_2));
			}
		}
	}

	/**
	 * recycle() releases the pixel memory. Clearing the field makes onDraw take the flat-colour
	 * branch instead of drawing a recycled bitmap, which Android rejects with an exception.
	 */
	@Override
	public void freeBitmap() {
		if (background != null) {
			background.recycle();
			background = null;
		}
	}

	/**
	 * Distance from a ring label's edge to its button's edge: leftRingInset for the large centre
	 * button, rightRingInset for the two side buttons.
	 */
	float leftRingInset, rightRingInset;
	boolean yesHidden, noOnLeft;
	/**
	 * 0 puts the name bottom-left, 1 bottom-centred, 2 top-left, and any higher value top-centred.
	 */
	int namePos;
	@Override
	public void initViews(boolean hasNoButton, boolean hasYesButton) {
		showLine = true;
		yesHidden = prefs.getBoolean("yesHide", false);
		noOnLeft = prefs.getBoolean("noPosLeft", true);
		namePos = prefs.getInt("namePos", 0);
		
		// Names over five characters stack the location under the name; shorter ones put it beside
		// the name. setName applies the same rule.
		if (nameText.getText().length() > 5) {
			textLayout.setOrientation(LinearLayout.VERTICAL);
		}
		else {
			textLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		this.hasNoButton = hasNoButton;
		this.hasYesButton = hasYesButton;
		// bounds stays empty until the first onSizeChanged, so a call made earlier lays out
		// against the screen size.
		float fw = bounds.width(), fh = bounds.height();
		if (fw == 0) {
			fw = screenWidth;
			fh = screenHeight;
		}
		
		// Side inset of 8.8% of the width, for example 95 px when fw is 1080.
		int ib = (int)(fw * 0.088f), ibh, lb;
		
		// Sizes are taken in pixels from the longer screen side; dividing by density gives the
		// unit that setTextSize(float) expects, at the default font scale.
		nameText.setTextSize(longerSide * 0.058f / density);
		locationText.setTextSize(longerSide * 0.022f / density);
		locationText.setPadding(0, 0, 0, 0);
		
		FrameLayout.LayoutParams macheckLp = (FrameLayout.LayoutParams)textLayout.getLayoutParams();
		int mtop = (int)(longerSide * 0.002f);
		if (namePos <= 1) {
			textLayout.setPadding(ib, 0, ib, 0);
			macheckLp.gravity = Gravity.BOTTOM;
			// The margin clears the bar with a 3% gap. For longerSide 1920 the bar is 326 px and
			// the margin is 384 px.
			macheckLp.bottomMargin = (int)(longerSide * 0.17f + longerSide * 0.03f);
			if (namePos == 0) {
				textLayout.setGravity(Gravity.LEFT);
				if (nameText.getText().length() > 5) {
					locationText.setPadding(ib / 20, mtop, 0, 0);
					textLayout.setOrientation(LinearLayout.VERTICAL);
				}
				else {
					locationText.setPadding(ib / 3, mtop, 0, 0);
					textLayout.setOrientation(LinearLayout.HORIZONTAL);
				}
			}
			else {
				macheckLp.bottomMargin = (int)(longerSide * 0.17f + longerSide * 0.035f);
				textLayout.setGravity(Gravity.CENTER);
				textLayout.setOrientation(LinearLayout.VERTICAL);
				locationText.setPadding(0, mtop, 0, 0);
			}
		}
		else {
			textLayout.setPadding((int)(ib * 0.8f), 0, (int)(ib * 0.8f), 0);
			macheckLp.gravity = Gravity.TOP;
			// Top placement starts theme pixels plus 2% of the height down, and the text is always
			// stacked.
			macheckLp.topMargin = (int)(theme + fh * 0.02f);
			textLayout.setOrientation(LinearLayout.VERTICAL);
			if (namePos == 2) {
				locationText.setPadding(ib / 20, mtop, 0, 0);
				textLayout.setGravity(Gravity.LEFT);
			}
			else {
				textLayout.setGravity(Gravity.CENTER);
				locationText.setPadding(0, mtop, 0, 0);
			}
		}
		
		textLayout.setLayoutParams(macheckLp);
		textLayout.setVisibility(View.VISIBLE);
		
		// Worked example with fw 1080, fh and longerSide 1920: isize is 172, barHeight 326, syh
		// 154 and sfw 97, and yh = 1594 + (326 - 172) / 2 = 1671, which centres the big button
		// vertically in the bar.
		int isize = (int)(longerSide * 0.09f), barHeight = (int)(longerSide * 0.17f);
		int syw = (int)(fw * 0.09f), sfw = (int)(fw * 0.09f), syh = (int)(isize * 0.9f);
		int yh = (int)(fh - barHeight + (barHeight - isize) / 2);
		
		FrameLayout.LayoutParams glp = (FrameLayout.LayoutParams)greenButton.getLayoutParams();
		glp.width = isize;
		glp.height = isize;
		glp.topMargin = yh;
		// Centres the big button horizontally: (1080 - 172) / 2 = 454.
		glp.leftMargin = (int)(fw - isize) / 2;
		greenButton.setLayoutParams(glp);
		FrameLayout.LayoutParams rlp = (FrameLayout.LayoutParams)redButton.getLayoutParams();
		rlp.width = syh;
		rlp.height = syh;
		// The side buttons are smaller, so half the size difference is added to line up their
		// centres with the big one: 9 + 1671 = 1680.
		rlp.topMargin = (isize - syh) / 2 + yh;
		rlp.leftMargin = sfw;
		FrameLayout.LayoutParams rlp2 = (FrameLayout.LayoutParams)grayButton.getLayoutParams();
		rlp2.width = syh;
		rlp2.height = syh;
		rlp2.topMargin = (isize - syh) / 2 + yh;
		// Right-hand slot: 1080 - 154 - 97 = 829, mirroring the 97 px left margin.
		rlp2.leftMargin = (int)(fw - syh - syw);
		// When noPosLeft is false the red and gray params are swapped. rlp and rlp2 keep the
		// swapped meaning below, so each ring label follows its button.
		FrameLayout.LayoutParams rlpT = rlp;
		if (!noOnLeft) {
			rlp = rlp2;
			rlp2 = rlpT;
		}
		redButton.setLayoutParams(rlp);
		grayButton.setLayoutParams(rlp2);
		
		int icPad = (int)(isize * 0.25f);
		greenButton.setPadding(icPad, icPad, icPad, icPad);
		redButton.setPadding((int)(icPad * 0.95f), (int)(icPad * 0.95f), (int)(icPad * 0.95f), (int)(icPad * 0.95f));
		grayButton.setPadding((int)(icPad * 1f), (int)(icPad * 1f), (int)(icPad * 1f), (int)(icPad * 1f));
		
		// Each ring is four times the big button: 688 px. skip = (688 - 172) / 2 = 258 and hskip =
		// (688 - 154) / 2 = 267 are the offsets that centre a ring on a button of each size.
		int isize3 = (int)(isize * 4), txh = (int)(isize * 4);
		int lsize = isize3, skip = (isize3 - isize) / 2, hskip = (txh - syh) / 2;
		leftRingInset = skip;
		rightRingInset = hskip;
		greenLabel.setTextSize(isize3 * 0.065f / density);
		redLabel.setTextSize(isize3 * 0.065f / density);
		grayLabel.setTextSize(txh * 0.065f / density);
		// each ring label is centred on its button
		FrameLayout.LayoutParams greenLabelLp = (FrameLayout.LayoutParams)greenLabel.getLayoutParams();
		greenLabelLp.width = lsize;
		greenLabelLp.height = lsize;
		// For the example the ring starts at 1671 - 258 = 1413 and 454 - 258 = 196, so its centre
		// at x 540 matches the button's centre at 454 + 86.
		greenLabelLp.topMargin = glp.topMargin - skip;
		greenLabelLp.leftMargin = glp.leftMargin - skip;
		greenLabel.setLayoutParams(greenLabelLp);
		FrameLayout.LayoutParams redLabelLp = (FrameLayout.LayoutParams)redLabel.getLayoutParams();
		redLabelLp.width = lsize;
		redLabelLp.height = lsize;
		redLabelLp.topMargin = rlp.topMargin - hskip;
		redLabelLp.leftMargin = rlp.leftMargin - hskip;
		redLabel.setLayoutParams(redLabelLp);
		FrameLayout.LayoutParams grayLabelLp = (FrameLayout.LayoutParams)grayLabel.getLayoutParams();
		grayLabelLp.width = lsize;
		grayLabelLp.height = lsize;
		grayLabelLp.topMargin = rlp2.topMargin - hskip;
		grayLabelLp.leftMargin = rlp2.leftMargin - hskip;
		grayLabel.setLayoutParams(grayLabelLp);
		
		GradientDrawable gdl = (GradientDrawable) (greenLabel.getBackground());
		GradientDrawable rdl = (GradientDrawable) (redLabel.getBackground());
		GradientDrawable gdl2 = (GradientDrawable) (grayLabel.getBackground());
		
		
		// Transparent fill, a fully rounded outline and a stroke of lsize / 80, which is 8 px for
		// a 688 px ring.
		gdl.setColor(0);
		gdl.setCornerRadius(lsize / 2f);
		gdl.setStroke(lsize / 80, 0xFF00DD00);
		rdl.setColor(0);
		rdl.setCornerRadius(lsize / 2f);
		rdl.setStroke(lsize / 80, 0xFFFF4400);
		gdl2.setColor(0);
		gdl2.setCornerRadius(lsize / 2f);
		gdl2.setStroke(lsize / 80, 0xFF88BBDD);
		
		
		// Mini pills: ib 95, gap ibh 76 and height lb 140 give each pill width (1080 - 190 - 76) /
		// 2 = 407. The left pill spans 95 to 502 and the right pill starts at 38 + 540 = 578.
		ib = (int)(fw * 0.088f);
		ibh = (int)(ib * 0.8f); // 间距
		lb = (int)(longerSide * 0.073f);
		
		glp = (FrameLayout.LayoutParams)greenMiniButton.getLayoutParams();
		glp.width = (int)(fw - ib * 2 - ibh) / 2;
		glp.height = lb;
		// (326 - 140) / 2 is integer 93; times 1.01 gives 93.93, so topMargin is (int)(1594 +
		// 93.93) = 1687.
		glp.topMargin = (int)(fh - barHeight + (barHeight - lb) / 2 * 1.01f);
		glp.leftMargin = (int)(ibh / 2 + fw / 2);
		// With the no button on the left, green takes the right slot (glp) and red the left slot
		// (rlp). Otherwise the two are exchanged.
		if (noOnLeft) {
			greenMiniButton.setLayoutParams(glp);
		}
		rlp = (FrameLayout.LayoutParams)redMiniButton.getLayoutParams();
		rlp.width = (int)(fw - ib * 2 - ibh) / 2;
		rlp.height = lb;
		rlp.topMargin = (int)(fh - barHeight + (barHeight - lb) / 2 * 1.01f);
		rlp.leftMargin = (int)(ib);
		if (noOnLeft) {
			redMiniButton.setLayoutParams(rlp);
		}
		else {
			greenMiniButton.setLayoutParams(rlp);
			redMiniButton.setLayoutParams(glp);
		}
		
		// The small gray button is 72% of a pill's height, 100 px here. It sits near the right
		// edge just above the bar, or near the top-right when the name is at the top.
		int jh = (int)(lb * 0.72f);
		rlp2 = (FrameLayout.LayoutParams)grayMiniButton.getLayoutParams();
		rlp2.width = jh;
		rlp2.height = jh;
		rlp2.leftMargin = (int)(fw*0.934f) - jh;
		rlp2.topMargin = (int)(fh - barHeight - jh * 1.5f);
		
		if (namePos > 1) {
			rlp2.leftMargin = (int)(fw*0.96f) - jh;
			rlp2.topMargin = (int)(theme + fh * 0.04f);
		}
		
		grayMiniButton.setLayoutParams(rlp2);
		// ImageView.setAlpha(int) sets the image alpha on a 0 to 255 scale, so 80 draws the icon
		// at roughly a third of full opacity.
		grayMiniButton.setAlpha(80);
		
		int bt = (int)(lb * 0.24f);
		greenMiniButton.setPadding(bt, bt, bt, bt);
		int bt2 = (int)(lb * 0.22f);
		redMiniButton.setPadding(bt2, bt2, bt2, bt2);
		int bt3 = (int)(jh * 0.15f);
		grayMiniButton.setPadding(bt3, bt3, bt3, bt3);
		
		// Bottom bar example: mhmul 95, mghmul 140, ldw 52 give mhw = 1080 - 190 - 104 - 280 =
		// 506, centred at (1080 - 506) / 2 = 287. The 126 px round buttons sit at x 95 and at 1080
		// - 126 - 95 = 859.
		int mhmul = (int)(0.088f * fw);
		int mghmul = (int)(longerSide * 0.073f);
		int ldw = (int)(mhmul * 0.55f);
		int mhw = (int)(fw - mhmul*2 - ldw * 2 - mghmul * 2);
		int mwtop = (int)(fh - barHeight + (barHeight - mghmul) / 2 * 1.01f);
		FrameLayout.LayoutParams leftLp = (FrameLayout.LayoutParams)bottomLeftButton.getLayoutParams();
		leftLp.width = mhw;
		leftLp.height = mghmul;
		leftLp.topMargin = mwtop;
		leftLp.leftMargin = (int)(fw - mhw) / 2;
		bottomLeftButton.setLayoutParams(leftLp);
		
		mhmul = (int)(0.088f * fw);
		int mih = (int)(mghmul * 0.9f);
		FrameLayout.LayoutParams leftLp2 = (FrameLayout.LayoutParams)bottomMidButton.getLayoutParams();
		leftLp2.width = mih;
		leftLp2.height = mih;
		leftLp2.topMargin = (mghmul - mih) / 2 + mwtop;
		leftLp2.leftMargin = (int)(mhmul);
		bottomMidButton.setLayoutParams(leftLp2);
		
		FrameLayout.LayoutParams leftLp3 = (FrameLayout.LayoutParams)bottomRightButton.getLayoutParams();
		leftLp3.width = mih;
		leftLp3.height = mih;
		leftLp3.topMargin = mwtop + (mghmul - mih) / 2;
		leftLp3.leftMargin = (int)(fw - mih - mhmul);
		bottomRightButton.setLayoutParams(leftLp3);
		
		int bh3 = (int)(mghmul * 0.18f);
		bottomLeftButton.setPadding(bh3, bh3, bh3, bh3);
		int bh4 = (int)(bh3 * 1.10f);
		bottomRightButton.setPadding(bh4, bh4, bh4, bh4);
		int bh5 = (int)(bh4 * 1.24f);
		bottomMidButton.setPadding(bh5, bh5, bh5, bh5);
		
		// The ring labels are hidden in every branch of this method.
		greenLabel.setVisibility(View.GONE);
		redLabel.setVisibility(View.GONE);
		grayLabel.setVisibility(View.GONE);
		
		// The answer controls are shown only when a no button is wanted and connectReply has not
		// already swapped them out. Otherwise the bottom bar shows.
		if (this.hasNoButton && !hasHideButton) {
			// yesMode 2 resolves to the large buttons (0) when there is no yes button and to the
			// pills (1) when there is.
			int yesState = prefs.getInt("yesMode", 0);	
			if (yesState == 2) {
				if (!this.hasYesButton) {
					yesState = 0;
				}
				else {
					yesState = 1;
				}
			}
			bottomLeftButton.setVisibility(View.GONE);
			bottomMidButton.setVisibility(View.GONE);
			bottomRightButton.setVisibility(View.GONE);
			// Mode 0 shows the three large round buttons; each radius is half its size, which
			// makes it a circle.
			if (yesState == 0) {
				greenMiniButton.setVisibility(View.GONE);
				redMiniButton.setVisibility(View.GONE);
				grayMiniButton.setVisibility(View.GONE);
				greenButton.setVisibility(View.VISIBLE);
				redButton.setVisibility(View.VISIBLE);
				grayButton.setVisibility(View.VISIBLE);
				((GradientDrawable)(greenButton.getBackground())).setCornerRadius(isize / 2f);
				((GradientDrawable)(redButton.getBackground())).setCornerRadius(syh / 2f);
				((GradientDrawable)(grayButton.getBackground())).setCornerRadius(syh / 2f);
			}
			else {
				// Pill mode. grayMiniButton is styled but then hidden again at the end of this
				// branch.
				greenMiniButton.setVisibility(View.VISIBLE);
				redMiniButton.setVisibility(View.VISIBLE);
				grayMiniButton.setVisibility(View.VISIBLE);
				greenButton.setVisibility(View.GONE);
				redButton.setVisibility(View.GONE);
				grayButton.setVisibility(View.GONE);
				((GradientDrawable)(greenMiniButton.getBackground())).setCornerRadius(lb / 2f);
				((GradientDrawable)(redMiniButton.getBackground())).setCornerRadius(lb / 2f);
				GradientDrawable dl = (GradientDrawable)(grayMiniButton.getBackground());
				dl.setCornerRadius(jh / 2f);
				dl.setColor(AppUtils.blendColor(0xFF0F192C, 0x19FFFFFF));
				dl.setColor(0x00ffffff);
				grayMiniButton.setVisibility(View.GONE);
			}
		}
		else {
				bottomLeftButton.setVisibility(View.VISIBLE);
				bottomMidButton.setVisibility(View.VISIBLE);
				bottomRightButton.setVisibility(View.VISIBLE);
				greenMiniButton.setVisibility(View.GONE);
				redMiniButton.setVisibility(View.GONE);
				grayMiniButton.setVisibility(View.GONE);
				greenButton.setVisibility(View.GONE);
				redButton.setVisibility(View.GONE);
				grayButton.setVisibility(View.GONE);
		}
		
		((GradientDrawable)(bottomLeftButton.getBackground())).setCornerRadius(mghmul / 2f);
		((GradientDrawable)(bottomMidButton.getBackground())).setCornerRadius(mih / 2f);
		((GradientDrawable)(bottomRightButton.getBackground())).setCornerRadius(mih / 2f);
		
		// updateBottomRightTint runs last so the bar button's colour reflects the flags as setName
		// left them.
		setVisibility(View.VISIBLE);
		updateBottomRightTint();
	}

	/**
	 * Their shaders are rebuilt in onSizeChanged because the gradients use absolute pixel
	 * positions.
	 */
	Paint bottomShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG), topShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	RectF bounds = new RectF(0, 0, 0, 0);
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Until setName loads a picture, or after freeBitmap, only a dark flat colour is drawn.
		if (background == null) {
			canvas.drawColor(0xFF0C1320);
		}
		else {
			// Each frame raises the alpha by 5 and requests another frame until 255 is reached.
			// Starting from -30, six frames draw the picture at alpha 0 before it becomes visible,
			// and 51 more bring it to full.
			fadeAlpha += 5;
			if (fadeAlpha < 255) {
				invalidate();
			}
			else if (fadeAlpha > 255) {
				fadeAlpha = 255;
			}
			
			int alpha = fadeAlpha;
			if (alpha < 0) {
				alpha = 0;
			}
			float fw = bounds.width(), fh = bounds.height();
			// Portrait: the picture is stretched over the whole view, and the line above the bar
			// is drawn when showLine is set.
			if (fw < fh) {
				if (alpha < 255) {
					// fill with a colour sampled from the picture while it fades in
					int color = background.getPixel(background.getWidth() / 2, (int)(background.getHeight() * 0.45f));
					int r = (0x00ff0000 & color) >> 16;
					int g = (0x0000ff00 & color) >> 8;
					int b = (0x000000ff & color);
					if (r < 51 && g < 51 && b < 51) {
						color = Color.argb(0xff, r+51, g+51, b+51);
					}
					canvas.drawColor(color);
				}
				
				imagePaint.setAlpha(alpha);
				canvas.drawBitmap(background, null, bounds, imagePaint);
				// Darkens the lower 40% behind the text and controls with the gradient from
				// onSizeChanged.
				canvas.drawRect(0, fh * 0.60f, fw, fh, bottomShadowPaint);
				if (showLine) {
					drawBottomLine(canvas, fw, fh);
				}
			}
			else {
				// Landscape: the picture is drawn into a centred square as tall as the view. For
				// 1920 x 1080 it spans x 420 to 1500 on grey.
				canvas.drawColor(0xFF333333);
				squareBounds.set((fw - fh) / 2, 0, (fw - fh) / 2 + fh, fh);
				canvas.drawBitmap(background, null, squareBounds, imagePaint);
				canvas.drawRect(0, fh * 0.60f, fw, fh, bottomShadowPaint);
			}
			// A top-placed name gets a light gradient over the top 20%.
			if (namePos > 1) {
				canvas.drawRect(0, 0, fw, fh * 0.2f, topShadowPaint);
			}
		}
	}

	/**
	 * The thin line above the bottom bar; CallAgView draws a dark band there instead.
	 */
	void drawBottomLine(Canvas canvas, float fw, float fh) {
		// For fh 1920 the line starts at y 1593.6 and is 3.84 px thick, close to the top edge of
		// the 326 px bar.
		linePaint.setColor(0x22FFFFFF);
		canvas.drawRect(0, fh * 0.83f, fw, fh * 0.83f + fh/500, linePaint);
	}

	/**
	 * Turns the end of a control's animation into its step; CallAgView ends them in
	 * CallAgAnimationListener.
	 */
	Animation.AnimationListener stepListener(int step) {
		// Each call returns a new listener bound to this view and the given step.
		return new AnimationStepListener(this, step);
	}

	RectF squareBounds = new RectF(0, 0, 0, 0);
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Once bounds holds a nonzero size, a change of width posts message 0 to viewHandler after
		// 10 ms. The first sizing and height-only changes just update bounds.
		if (bounds.width() > 0 && (int)bounds.width() != w) {
			bounds.set(0, 0, w, h);
			viewHandler.sendEmptyMessageDelayed(0, 10);
		}
		else {
			bounds.set(0, 0, w, h);
		}
		
		// Gradient from clear to nearly opaque black between 60% and 100% of the height, matching
		// the rectangle onDraw fills.
		LinearGradient bottomShadow = new LinearGradient(0, h * 0.6f, 0, h, 0x00000000, 0xf8000000, Shader.TileMode.MIRROR);
		bottomShadowPaint.setShader(bottomShadow);
		
		LinearGradient topShadow = new LinearGradient(0, 0, 0, h * 0.2f, 0x44000000, 0x00000000, Shader.TileMode.MIRROR);
		topShadowPaint.setShader(topShadow);		
		
	}

	@Override
	public void setLocation(String location) {
		locationText.setText(location);
	}

	@Override
	public void setName(String name) {
		// Resets per-call state: isShowing is cleared, and the old picture is recycled before a
		// new one is loaded.
		isShowing = false;
		freeBitmap();
		// An empty or null name falls back to a fixed literal, which also becomes the file name
		// looked up below.
		if (name == null || name.length() == 0) {
			name = "coanima";
		}
		try {
			File file = new File(AppUtils.showHeadDir+name);
			// A missing file, or one particular padded name, switches to the downloaded image when
			// the wifiGetImage preference is on, and then to default_bg.
			if (!file.exists() || name.equals(" \u597d\u53cb ")) {
				if (prefs.getBoolean("wifiGetImage", false)) {
					File file2 = new File(ImageUrlProvider.downloadDir+"com.gg.melnevex");
					if (file2.exists()) {
						// BitmapFactory.decodeFile returns null when the file cannot be decoded. A
						// decoded download is deleted after use and sets isShowing. A failed one
						// is deleted only when CallService.isImageReady() is false.
						background = BitmapFactory.decodeFile(file2.getAbsolutePath(), null);
						if (background == null) {
							if (!CallService.isImageReady()) {
								file2.delete();
							}
						}
						else {
							file2.delete();
							isShowing = true;
						}
					}
				}
				if (background == null) {
					file = new File(AppUtils.showHeadDir+"default_bg");
					if (file.exists()) {
						background = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
					}
				}
			}
			else {
				background = BitmapFactory.decodeFile(file.getAbsolutePath(), null);
			}
		} catch (Exception e) {
		}
		if (background == null) {
			background = AppUtils.decodeResource("/res/drawable-xxhdpi/bg.jpg", null);
		}
		
		// Restarts the fade in onDraw, including the short delay while the alpha is negative.
		fadeAlpha = -30;
		// Only the displayed text is trimmed; the file lookup above used the untrimmed name.
		String namef = name.trim();
		nameText.setText(namef);
		if (nameText.getText().length() > 5) {
			textLayout.setOrientation(LinearLayout.VERTICAL);
		}
		else {
			textLayout.setOrientation(LinearLayout.HORIZONTAL);
		}
		// Clearing these lets connectReply run again for the new call, and makes
		// updateBottomRightTint choose the second colour.
		hasHideButton = false;
		hasKuoButton = false;
		
	}
}
