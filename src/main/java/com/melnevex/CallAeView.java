/*
 * Draws a full-screen call card: a background image faded in over a color sampled from it, a name
 * and location line, and one of three interchangeable button sets. setName loads the bitmap and
 * resets per-call state. initViews then reads preferences, derives text colors from the bitmap and
 * sizes every child from the view or screen size. onDraw paints the background while stepping the
 * fade. The round buttons with halo rings, or the pill bars, show only while the call offers a
 * decline button and no reply has connected; otherwise, and after connectReply, only the bar row
 * with its two side dots remains.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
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

/**
 * Extends CallBaseView, from which it takes prefs, context, density, the screen and longer-side
 * sizes, the button bitmaps and the hasNoButton, hasYesButton, hasHideButton, hasKuoButton and
 * isShowing flags used below.
 */
public class CallAeView extends CallBaseView
{
  /**
   * Background image owned by this view: setName replaces it, freeBitmap recycles and clears it,
   * and initViews reads a pixel from it, so initViews needs it to be non-null.
   */
  Bitmap bgBitmap;
  /**
   * Destination of the background in view coordinates, kept in step with viewRect by
   * updateCropRect.
   */
  RectF cropRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
  /**
   * Flag 1 is Paint.ANTI_ALIAS_FLAG; the alpha of this paint carries the fade-in.
   */
  Paint bitmapPaint = new Paint(1);
  /**
   * Reused for both portrait overlay rectangles in onDraw, with its color set before each one.
   */
  Paint overlayPaint = new Paint(1);
  RectF overlayRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
  /**
   * bgColor is sampled from the bitmap in initViews and fills the area behind it; fadeAlpha counts
   * from -30 up to 255 and may be negative, which onDraw treats as fully transparent.
   */
  int bgColor, fadeAlpha;
  /**
   * Even values left-align the name text and move the dot to the right; odd values center both.
   */
  int namePos;
  /**
   * View bounds from onSizeChanged; empty until the first layout, a case initViews covers with the
   * screen size.
   */
  RectF viewRect = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
  /**
   * When true the decline button takes the left slot; when false it swaps places with the other
   * side button.
   */
  boolean noPosLeft;
  /**
   * When true connectReply hides the old buttons without bringing in the bar row.
   */
  boolean yesHide;
  TextView nameText;
  LinearLayout textContainer;
  ImageView yesButton;
  /**
   * Receives message 0 from onSizeChanged when the width changes.
   */
  private Handler redrawHandler = new CallAeHandler(this);
  TextView locationText;
  /**
   * One instance serves the location text and the second and third button sets, which differ only
   * by their ids.
   */
  CallAeClickListener clickListener = new CallAeClickListener(this);
  ImageView noButton;
  ImageView hideButton;
  TextView yesRing;
  TextView noRing;
  TextView hideRing;
  ImageView yesButton2;
  ImageView noButton2;
  ImageView hideButton2;
  Animation slideShowAnim;
  Animation slideHideAnim;
  Animation slideShow2Anim;
  Animation slideHide2Anim;
  Animation noteShowAnim;
  Animation noteHideAnim;
  Animation infoShowAnim;
  Animation infoHideAnim;
  /**
   * Offsets from a big or small button's corner to its halo ring's corner, stored by initViews.
   */
  float haloInset;
  float haloInsetSmall;
  Animation barShow2Anim;
  Animation barShowAnim;
  Animation barHideAnim;
  Animation btnShowAnim;
  Animation btnHideAnim;
  ImageView hideButton3;
  ImageView noButton3;
  ImageView yesButton3;

  /**
   * Builds every child once and adds it to this FrameLayout; all layout params here are top-left
   * placeholders whose sizes and pixel margins initViews fills in later.
   */
  public CallAeView(Context context, CallActionCallback callback)
  {
    super(context, callback);
    if (slideShowAnim == null)
    {
      slideShowAnim = AnimationUtils.loadAnimation(context, R.anim.slide_show);
      slideHideAnim = AnimationUtils.loadAnimation(context, R.anim.slide_hide);
      slideShow2Anim = AnimationUtils.loadAnimation(context, R.anim.slide_show2);
      slideHide2Anim = AnimationUtils.loadAnimation(context, R.anim.slide_hide2);
      noteShowAnim = AnimationUtils.loadAnimation(context, R.anim.note_show);
      noteHideAnim = AnimationUtils.loadAnimation(context, R.anim.note_hide);
      infoShowAnim = AnimationUtils.loadAnimation(context, R.anim.info_show);
      infoHideAnim = AnimationUtils.loadAnimation(context, R.anim.info_hide);
      barShow2Anim = AnimationUtils.loadAnimation(context, R.anim.bar_show_2);
      barShowAnim = AnimationUtils.loadAnimation(context, R.anim.bar_show);
      barHideAnim = AnimationUtils.loadAnimation(context, R.anim.bar_hide);
      btnShowAnim = AnimationUtils.loadAnimation(context, R.anim.btn_show);
      btnHideAnim = AnimationUtils.loadAnimation(context, R.anim.btn_hide);
      // Dithering and bitmap filtering smooth the background when it is scaled into cropRect.
      bitmapPaint.setDither(true);
      bitmapPaint.setFilterBitmap(true);
      nameText = new TextView(context);
      locationText = new TextView(context);
      // Ids 1020 and 1001 to 1006 are the only thing that tells apart the views sharing
      // clickListener.
      locationText.setId(1020);
      locationText.setOnClickListener(clickListener);
      nameText.setSingleLine();
      locationText.setSingleLine();
      nameText.setIncludeFontPadding(false);
      locationText.getPaint().setFakeBoldText(true);
      textContainer = new LinearLayout(context);
      textContainer.setGravity(Gravity.CENTER);
      textContainer.setOrientation(LinearLayout.VERTICAL);
      // Name sits above location, both centered in the vertical container until initViews sets the
      // gravity.
      textContainer.addView(nameText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      textContainer.addView(locationText, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      containerParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      // FrameLayout draws children in the order they are added, so the rings and buttons added
      // later draw above the text.
      this.addView(textContainer, containerParams);
      yesButton = new ImageView(context);
      noButton = new ImageView(context);
      hideButton = new ImageView(context);
      yesButton.setImageBitmap(yesBitmap);
      noButton.setImageBitmap(noBitmap);
      hideButton.setImageBitmap(hideBitmap);
      // The round buttons use touch listeners with indices 0, 1 and 2 instead of the shared click
      // listener.
      yesButton.setOnTouchListener(new CallAeTouchListener(this, 0));
      noButton.setOnTouchListener(new CallAeTouchListener(this, 1));
      hideButton.setOnTouchListener(new CallAeTouchListener(this, 2));
      FrameLayout.LayoutParams yesParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      yesParams.gravity = Gravity.LEFT | Gravity.TOP;
      FrameLayout.LayoutParams noParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      noParams.gravity = Gravity.LEFT | Gravity.TOP;
      FrameLayout.LayoutParams hideParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      hideParams.gravity = Gravity.LEFT | Gravity.TOP;
      // Each button gets its own GradientDrawable because initViews later casts getBackground()
      // and sets a per-button corner radius; the same three color constants recur in the rings'
      // text and stroke.
      GradientDrawable yesBackground = new GradientDrawable();
      yesBackground.setShape(GradientDrawable.RECTANGLE);
      yesBackground.setColor(-16720640);
      GradientDrawable noBackground = new GradientDrawable();
      noBackground.setShape(GradientDrawable.RECTANGLE);
      noBackground.setColor(-48128);
      GradientDrawable hideBackground = new GradientDrawable();
      hideBackground.setShape(GradientDrawable.RECTANGLE);
      hideBackground.setColor(-7816227);
      yesButton.setBackgroundDrawable(yesBackground);
      noButton.setBackgroundDrawable(noBackground);
      hideButton.setBackgroundDrawable(hideBackground);
      // Rings get bold text and colors now, with a plain rectangle background that initViews turns
      // into a stroked circle.
      yesRing = new TextView(context);
      noRing = new TextView(context);
      hideRing = new TextView(context);
      yesRing.getPaint().setFakeBoldText(true);
      noRing.getPaint().setFakeBoldText(true);
      hideRing.getPaint().setFakeBoldText(true);
      yesRing.setLineSpacing(0.0F, 1.08F);
      noRing.setLineSpacing(0.0F, 1.08F);
      hideRing.setLineSpacing(0.0F, 1.08F);
      yesRing.setTextColor(-16720640);
      noRing.setTextColor(-48128);
      hideRing.setTextColor(-7816227);
      yesRing.setGravity(Gravity.CENTER);
      noRing.setGravity(Gravity.CENTER);
      hideRing.setGravity(Gravity.CENTER);
      GradientDrawable yesRingBackground = new GradientDrawable();
      yesRingBackground.setShape(GradientDrawable.RECTANGLE);
      GradientDrawable noRingBackground = new GradientDrawable();
      noRingBackground.setShape(GradientDrawable.RECTANGLE);
      GradientDrawable hideRingBackground = new GradientDrawable();
      hideRingBackground.setShape(GradientDrawable.RECTANGLE);
      yesRing.setBackgroundDrawable(yesRingBackground);
      noRing.setBackgroundDrawable(noRingBackground);
      hideRing.setBackgroundDrawable(hideRingBackground);
      FrameLayout.LayoutParams yesRingParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      yesRingParams.gravity = Gravity.LEFT | Gravity.TOP;
      // Rings are added before the round buttons so each button draws on top of its ring.
      this.addView(yesRing, yesRingParams);
      FrameLayout.LayoutParams noRingParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      noRingParams.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(noRing, noRingParams);
      FrameLayout.LayoutParams hideRingParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      hideRingParams.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(hideRing, hideRingParams);
      this.addView(yesButton, yesParams);
      this.addView(noButton, noParams);
      this.addView(hideButton, hideParams);
      // Second set: two pill bars and a small dot.
      yesButton2 = new ImageView(context);
      noButton2 = new ImageView(context);
      hideButton2 = new ImageView(context);
      yesButton2.setId(1001);
      noButton2.setId(1002);
      hideButton2.setId(1003);
      yesButton2.setOnClickListener(clickListener);
      noButton2.setOnClickListener(clickListener);
      hideButton2.setOnClickListener(clickListener);
      FrameLayout.LayoutParams yes2Params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      yes2Params.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(yesButton2, yes2Params);
      FrameLayout.LayoutParams no2Params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      no2Params.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(noButton2, no2Params);
      FrameLayout.LayoutParams hide2Params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      hide2Params.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(hideButton2, hide2Params);
      GradientDrawable yes2Background = new GradientDrawable();
      yes2Background.setShape(GradientDrawable.RECTANGLE);
      yes2Background.setColor(-16720640);
      GradientDrawable no2Background = new GradientDrawable();
      no2Background.setShape(GradientDrawable.RECTANGLE);
      no2Background.setColor(-48128);
      // No color is set on this background here; initViews fills it from bgColor.
      GradientDrawable hide2Background = new GradientDrawable();
      hide2Background.setShape(GradientDrawable.RECTANGLE);
      yesButton2.setBackgroundDrawable(yes2Background);
      noButton2.setBackgroundDrawable(no2Background);
      hideButton2.setBackgroundDrawable(hide2Background);
      yesButton2.setImageBitmap(yesBitmap);
      noButton2.setImageBitmap(noBitmap);
      hideButton2.setImageBitmap(hideBitmap);
      // Third set: a bar between two dots, with yesButton3 showing kuoBitmap.
      noButton3 = new ImageView(context);
      hideButton3 = new ImageView(context);
      yesButton3 = new ImageView(context);
      noButton3.setOnClickListener(clickListener);
      hideButton3.setOnClickListener(clickListener);
      yesButton3.setOnClickListener(clickListener);
      noButton3.setId(1004);
      hideButton3.setId(1005);
      yesButton3.setId(1006);
      FrameLayout.LayoutParams no3Params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      no3Params.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(noButton3, no3Params);
      FrameLayout.LayoutParams hide3Params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      hide3Params.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(hideButton3, hide3Params);
      FrameLayout.LayoutParams yes3Params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      yes3Params.gravity = Gravity.LEFT | Gravity.TOP;
      this.addView(yesButton3, yes3Params);
      noButton3.setImageBitmap(noBitmap);
      hideButton3.setImageBitmap(hideBitmap);
      yesButton3.setImageBitmap(kuoBitmap);
      GradientDrawable no3Background = new GradientDrawable();
      no3Background.setShape(GradientDrawable.RECTANGLE);
      no3Background.setColor(-48128);
      GradientDrawable hide3Background = new GradientDrawable();
      hide3Background.setShape(GradientDrawable.RECTANGLE);
      hide3Background.setColor(-7816227);
      noButton3.setBackgroundDrawable(no3Background);
      hideButton3.setBackgroundDrawable(hide3Background);
      // This background's color comes from refreshRightDotColor.
      GradientDrawable yes3Background = new GradientDrawable();
      yes3Background.setShape(GradientDrawable.RECTANGLE);
      yesButton3.setBackgroundDrawable(yes3Background);
    }
  }

  // In landscape the background is placed in a centered area as wide as the view is high
  private void updateCropRect()
  {
    // Example: a 1920×1080 view gives a crop of (420, 0, 1500, 1080), a 1080-pixel square;
    // portrait or square views use the whole view, and an empty viewRect gives an empty crop.
    float width = this.viewRect.width();
    float height = this.viewRect.height();
    if (width > height)
      this.cropRect.set((width - height) / 2.0F, 0.0F, height + (width - height) / 2.0F, height);
    else
      this.cropRect.set(this.viewRect);
  }

  /**
   * Recolors yesButton3's background from hasKuoButton, so it must run again whenever that flag
   * changes; it relies on the constructor having given yesButton3 a GradientDrawable.
   */
  final void refreshRightDotColor()
  {
    if (this.hasKuoButton)
      ((GradientDrawable)this.yesButton3.getBackground()).setColor(-6697984);
    else
      ((GradientDrawable)this.yesButton3.getBackground()).setColor(-7816227);
  }

  @Override
  public void connectReply()
  {
    // Runs once per call: hasHideButton stays true until setName clears it, so repeat calls do
    // nothing.
    if (!this.hasHideButton)
    {
      this.hasHideButton = true;
      this.yesButton.setVisibility(View.GONE);
      this.noButton.setVisibility(View.GONE);
      this.hideButton.setVisibility(View.GONE);
      this.yesRing.setVisibility(View.GONE);
      this.noRing.setVisibility(View.GONE);
      this.hideRing.setVisibility(View.GONE);
      this.yesButton2.setVisibility(View.GONE);
      this.noButton2.setVisibility(View.GONE);
      this.hideButton2.setVisibility(View.GONE);
      // With yesHide set the view is left with no buttons showing.
      if (!this.yesHide)
      {
        this.noButton3.setVisibility(View.VISIBLE);
        this.hideButton3.setVisibility(View.VISIBLE);
        this.yesButton3.setVisibility(View.VISIBLE);
        this.noButton3.startAnimation(this.barShowAnim);
        this.hideButton3.startAnimation(this.barShow2Anim);
        // A shared Animation is cleared from only one of its views when it ends, and the click
        // listener ignores a view that still holds one, so each bar button gets its own.
        this.yesButton3.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.bar_show_2));
      }
    }
  }

  @Override
  public void freeBitmap()
  {
    // Clearing the reference after recycling matters: onDraw falls back to a plain color for null,
    // while drawing a recycled bitmap throws.
    if (this.bgBitmap != null)
    {
      this.bgBitmap.recycle();
      this.bgBitmap = null;
    }
  }

  /**
   * Must follow setName, which leaves bgBitmap non-null. Reads the layout preferences, derives
   * text colors from the bitmap, sizes all three button sets and then shows the set that fits the
   * call's buttons.
   */
  @Override
  public void initViews(boolean hasNoButton, boolean hasYesButton)
  {
    this.yesHide = prefs.getBoolean("yesHide", false);
    this.noPosLeft = prefs.getBoolean("noPosLeft", true);
    this.namePos = prefs.getInt("namePos", 0);
    // With a view not yet laid out this leaves cropRect empty until onSizeChanged recomputes it.
    this.updateCropRect();
    this.hasNoButton = hasNoButton;
    this.hasYesButton = hasYesButton;
    float width = this.viewRect.width();
    float height = this.viewRect.height();
    // Width 0 is the only test, so once laid out the view always uses its own size and never the
    // screen's.
    if (width == 0.0F)
    {
      width = this.screenWidth;
      height = this.screenHeight;
    }
    // Samples the bitmap at its horizontal middle, 69% down, the same fraction where onDraw starts
    // the portrait overlay; a 1000×1500 image is read at (500, 1035).
    this.bgColor = this.bgBitmap.getPixel(this.bgBitmap.getWidth() / 2, (int)(this.bgBitmap.getHeight() * 0.69F));
    int color = this.bgColor;
    // Channels are masked out, ignoring alpha; when all three are under 51 each gains 51 and the
    // result is forced opaque, so (10, 20, 30) becomes (61, 71, 81), while any other color keeps
    // its sampled alpha.
    int red = (color & 0xff0000) >> 16;
    int green = (color & 0xff00) >> 8;
    int blue = color & 0xff;
    // Brighten colors that are too dark
    if (red < 51 && green < 51 && blue < 51)
      this.bgColor = Color.argb(255, red + 51, green + 51, blue + 51);
    else
      this.bgColor = color;
    color = this.bgColor;
    // Channel sum over 612: white gives 765/612 = 1.25 and is clamped below, so any color whose
    // channels add up to 612 or more counts as fully bright; (61, 71, 81) sums to 213, about
    // 0.348.
    float brightness = ((color & 0xff) + (((color & 0xff0000) >> 16) + ((color & 0xff00) >> 8))) / 612.0F;
    if (brightness > 1.0F)
      brightness = 1.0F;
    // Shade alpha grows with brightness: at 0.348 the name shade gets (int)(102 × 0.348) = 35 and
    // the location shade 29, each then combined with bgColor by AppUtils.blendColor to tint the
    // text from the background.
    int nameShade = AppUtils.withAlpha(-16777216, (int)(102.0F * brightness));
    int locationShade = AppUtils.withAlpha(-16777216, (int)(brightness * 85.0F));
    this.nameText.setTextColor(AppUtils.blendColor(this.bgColor, nameShade));
    this.locationText.setTextColor(AppUtils.blendColor(this.bgColor, locationShade));
    // Same formula as sideMargin below, so text padding lines up with the outer buttons.
    int sidePadding = (int)(0.09F * width);
    // Dividing a pixel size by density gives the value setTextSize(float) takes in sp, so at the
    // default font scale the name is 6% of the longer side and the location 2.2%.
    this.nameText.setTextSize(this.longerSide * 0.06F / this.density);
    this.locationText.setTextSize(this.longerSide * 0.022F / this.density);
    this.locationText.setPadding(0, (int)(this.longerSide * 0.002F), 0, 0);
    FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)this.textContainer.getLayoutParams();
    // The text block starts 40% down in landscape and 72.5% down in portrait.
    if (width > height)
      containerParams.topMargin = (int)(0.4F * height);
    else
      containerParams.topMargin = (int)(0.725F * height);
    // Both branches use the same padding; only the gravity follows the parity of namePos.
    if (this.namePos % 2 == 0)
    {
      this.textContainer.setGravity(Gravity.LEFT);
      this.textContainer.setPadding(sidePadding, 0, sidePadding, 0);
    }
    else
    {
      this.textContainer.setGravity(Gravity.CENTER_HORIZONTAL);
      this.textContainer.setPadding(sidePadding, 0, sidePadding, 0);
    }
    this.textContainer.setLayoutParams(containerParams);
    this.textContainer.setVisibility(View.VISIBLE);
    // Worked numbers for a 1080×1920 portrait view: bigSize 176, barArea 307, sideMargin 97,
    // smallSize 154, buttonTop = 1613 + 131/2 = 1678, centering the buttons in the bottom 16% of
    // the height.
    int bigSize = (int)(this.longerSide * 0.092F);
    int barArea = (int)(this.longerSide * 0.16F);
    int sideMargin = (int)(0.09F * width);
    int smallSize = (int)(bigSize * 0.88F);
    int buttonTop = (int)(height - barArea + (barArea - bigSize) / 2);
    FrameLayout.LayoutParams yesParams = (FrameLayout.LayoutParams)this.yesButton.getLayoutParams();
    yesParams.width = bigSize;
    yesParams.height = bigSize;
    yesParams.topMargin = buttonTop;
    // Centered horizontally: (1080 − 176)/2 = 452.
    yesParams.leftMargin = (int)(width - bigSize) / 2;
    this.yesButton.setLayoutParams(yesParams);
    FrameLayout.LayoutParams noParams = (FrameLayout.LayoutParams)this.noButton.getLayoutParams();
    noParams.width = smallSize;
    noParams.height = smallSize;
    // Small buttons are centered vertically on the big one: (176 − 154)/2 = 11, giving a top of
    // 1689.
    noParams.topMargin = (bigSize - smallSize) / 2 + buttonTop;
    noParams.leftMargin = sideMargin;
    FrameLayout.LayoutParams hideParams = (FrameLayout.LayoutParams)this.hideButton.getLayoutParams();
    hideParams.width = smallSize;
    hideParams.height = smallSize;
    hideParams.topMargin = buttonTop + (bigSize - smallSize) / 2;
    // Mirrors the left slot: 1080 − 154 − 97 = 829.
    hideParams.leftMargin = (int)(width - smallSize - sideMargin);
    FrameLayout.LayoutParams noSlot;
    // When noPosLeft is false the slots swap, noButton taking the right params and hideButton the
    // left; afterwards noSlot and hideParams always name each button's own params, which the ring
    // placement below depends on.
    if (!this.noPosLeft)
    {
      noSlot = hideParams;
      hideParams = noParams;
    }
    else
    {
      noSlot = noParams;
    }
    this.noButton.setLayoutParams(noSlot);
    this.hideButton.setLayoutParams(hideParams);
    // For bigSize 176 the paddings are 44, (int)(41.8) = 41 and 44.
    int yesPadding = (int)(bigSize * 0.25F);
    int noPadding = (int)(yesPadding * 0.95F);
    this.yesButton.setPadding(yesPadding, yesPadding, yesPadding, yesPadding);
    this.noButton.setPadding(noPadding, noPadding, noPadding, noPadding);
    int hidePadding = (int)(yesPadding * 1.0F);
    this.hideButton.setPadding(hidePadding, hidePadding, hidePadding, hidePadding);
    // Rings are four times the big button: 704 px, with insets (704 − 176)/2 = 264 and (704 −
    // 154)/2 = 275 that center each ring on its button.
    int ringSize = (int)(bigSize * 4.0F);
    int ringInset = (ringSize - bigSize) / 2;
    int ringInsetSmall = (ringSize - smallSize) / 2;
    this.haloInset = ringInset;
    this.haloInsetSmall = ringInsetSmall;
    // Ring text is 6.5% of the ring size, converted with density as for the name.
    this.yesRing.setTextSize(ringSize * 0.065F / this.density);
    this.noRing.setTextSize(ringSize * 0.065F / this.density);
    this.hideRing.setTextSize(ringSize * 0.065F / this.density);
    FrameLayout.LayoutParams yesRingParams = (FrameLayout.LayoutParams)this.yesRing.getLayoutParams();
    yesRingParams.width = ringSize;
    yesRingParams.height = ringSize;
    yesRingParams.topMargin = yesParams.topMargin - ringInset;
    yesRingParams.leftMargin = yesParams.leftMargin - ringInset;
    this.yesRing.setLayoutParams(yesRingParams);
    FrameLayout.LayoutParams noRingParams = (FrameLayout.LayoutParams)this.noRing.getLayoutParams();
    noRingParams.width = ringSize;
    noRingParams.height = ringSize;
    noRingParams.topMargin = noSlot.topMargin - ringInsetSmall;
    noRingParams.leftMargin = noSlot.leftMargin - ringInsetSmall;
    this.noRing.setLayoutParams(noRingParams);
    FrameLayout.LayoutParams hideRingParams = (FrameLayout.LayoutParams)this.hideRing.getLayoutParams();
    hideRingParams.width = ringSize;
    hideRingParams.height = ringSize;
    hideRingParams.topMargin = hideParams.topMargin - ringInsetSmall;
    hideRingParams.leftMargin = hideParams.leftMargin - ringInsetSmall;
    this.hideRing.setLayoutParams(hideRingParams);
    GradientDrawable yesRingBackground = (GradientDrawable)this.yesRing.getBackground();
    GradientDrawable noRingBackground = (GradientDrawable)this.noRing.getBackground();
    GradientDrawable hideRingBackground = (GradientDrawable)this.hideRing.getBackground();
    // A transparent fill with a radius of half the size makes a circle outline; the stroke width
    // uses integer division, 704/80 = 8 px.
    yesRingBackground.setColor(0);
    yesRingBackground.setCornerRadius(ringSize / 2.0F);
    yesRingBackground.setStroke(ringSize / 80, -16720640);
    noRingBackground.setColor(0);
    noRingBackground.setCornerRadius(ringSize / 2.0F);
    noRingBackground.setStroke(ringSize / 80, -48128);
    hideRingBackground.setColor(0);
    hideRingBackground.setCornerRadius(ringSize / 2.0F);
    hideRingBackground.setStroke(ringSize / 80, -7816227);
    // Pills: barHeight 142, barSide 95, barGap 76, barWidth (1080 − 190 − 76)/2 = 407; the
    // remainder of (barArea − barHeight)/2 is dropped before the 1.01 factor, 165/2 = 82, so
    // barTop is (int)(1613 + 82.82) = 1695.
    int barHeight = (int)(this.longerSide * 0.074F);
    int barSide = (int)(0.088F * width);
    int barGap = (int)(barSide * 0.8F);
    int barWidth = (int)(width - barSide * 2 - barGap) / 2;
    int barTop = (int)(height - barArea + (barArea - barHeight) / 2 * 1.01F);
    FrameLayout.LayoutParams rightBarParams = (FrameLayout.LayoutParams)this.yesButton2.getLayoutParams();
    rightBarParams.width = barWidth;
    rightBarParams.height = barHeight;
    rightBarParams.topMargin = barTop;
    // The right pill starts half a gap past center, 38 + 540 = 578, and ends at 985, leaving
    // barSide to the edge; the left pill spans 95 to 502.
    rightBarParams.leftMargin = (int)(barGap / 2 + width / 2.0F);
    FrameLayout.LayoutParams leftBarParams = (FrameLayout.LayoutParams)this.noButton2.getLayoutParams();
    leftBarParams.width = barWidth;
    leftBarParams.height = barHeight;
    leftBarParams.topMargin = barTop;
    leftBarParams.leftMargin = barSide;
    // The decline pill follows noPosLeft just as the round decline button does.
    if (this.noPosLeft)
    {
      this.yesButton2.setLayoutParams(rightBarParams);
      this.noButton2.setLayoutParams(leftBarParams);
    }
    else
    {
      this.yesButton2.setLayoutParams(leftBarParams);
      this.noButton2.setLayoutParams(rightBarParams);
    }
    // By default the dot is centered above the text area: dotSize 99, left 490, top (int)(1920 −
    // 595.2 − 138.6) = 1186.
    int dotSize = (int)(barHeight * 0.7F);
    FrameLayout.LayoutParams dotParams = (FrameLayout.LayoutParams)this.hideButton2.getLayoutParams();
    dotParams.width = dotSize;
    dotParams.height = dotSize;
    dotParams.leftMargin = (int)(width - dotSize) / 2;
    dotParams.topMargin = (int)(height - this.longerSide * 0.31F - dotSize * 1.4F);
    // With left-aligned text the dot moves right, inside the text padding: left (int)(1080 − 97 −
    // 93.06) = 889, top 1404.
    if (this.namePos % 2 == 0)
    {
      dotParams.leftMargin = (int)(width - sidePadding - dotSize * 0.94F);
      dotParams.topMargin = (int)(height - this.longerSide * 0.31F + dotSize * 0.8F);
    }
    this.hideButton2.setLayoutParams(dotParams);
    int yes2Padding = (int)(barHeight * 0.22F);
    this.yesButton2.setPadding(yes2Padding, yes2Padding, yes2Padding, yes2Padding);
    int no2Padding = (int)(barHeight * 0.21F);
    this.noButton2.setPadding(no2Padding, no2Padding, no2Padding, no2Padding);
    int hide2Padding = (int)(dotSize * 0.21F);
    this.hideButton2.setPadding(hide2Padding, hide2Padding, hide2Padding, hide2Padding);
    // Same formulas as barHeight and barTop, so all bars share one height and row.
    int bar3Height = (int)(this.longerSide * 0.074F);
    int bar3Top = (int)(height - barArea + (barArea - bar3Height) / 2 * 1.01F);
    int bar3Side = (int)(0.088F * width);
    // The bar leaves room for both side margins, two half-margin gaps and two dots: 1080 − 190 −
    // 94 − 284 = 512, centered at left 284.
    int bar3Width = (int)(width - bar3Side * 2 - (int)(bar3Side * 0.5F) * 2 - bar3Height * 2);
    FrameLayout.LayoutParams no3Params = (FrameLayout.LayoutParams)this.noButton3.getLayoutParams();
    no3Params.width = bar3Width;
    no3Params.height = bar3Height;
    no3Params.topMargin = bar3Top;
    no3Params.leftMargin = (int)(width - bar3Width) / 2;
    this.noButton3.setLayoutParams(no3Params);
    // Dots are (int)(142 × 0.88) = 124 px, offset 9 px down to center on the bar; hideButton3 sits
    // at left 95 and yesButton3 at 1080 − 124 − 95 = 861.
    int dot3Size = (int)(bar3Height * 0.88F);
    FrameLayout.LayoutParams hide3Params = (FrameLayout.LayoutParams)this.hideButton3.getLayoutParams();
    hide3Params.width = dot3Size;
    hide3Params.height = dot3Size;
    hide3Params.topMargin = (bar3Height - dot3Size) / 2 + bar3Top;
    hide3Params.leftMargin = bar3Side;
    this.hideButton3.setLayoutParams(hide3Params);
    FrameLayout.LayoutParams yes3Params = (FrameLayout.LayoutParams)this.yesButton3.getLayoutParams();
    yes3Params.width = dot3Size;
    yes3Params.height = dot3Size;
    yes3Params.topMargin = bar3Top + (bar3Height - dot3Size) / 2;
    yes3Params.leftMargin = (int)(width - dot3Size - bar3Side);
    this.yesButton3.setLayoutParams(yes3Params);
    // For bar3Height 142 the paddings come to 25, 27 and 33.
    int no3Padding = (int)(bar3Height * 0.18F);
    this.noButton3.setPadding(no3Padding, no3Padding, no3Padding, no3Padding);
    int yes3Padding = (int)(no3Padding * 1.1F);
    this.yesButton3.setPadding(yes3Padding, yes3Padding, yes3Padding, yes3Padding);
    int hide3Padding = (int)(yes3Padding * 1.24F);
    this.hideButton3.setPadding(hide3Padding, hide3Padding, hide3Padding, hide3Padding);
    // Rings start hidden in every mode and nothing in this method shows them again.
    this.yesRing.setVisibility(View.GONE);
    this.noRing.setVisibility(View.GONE);
    this.hideRing.setVisibility(View.GONE);
    // Round or pill buttons appear only when the call offers a decline button and no reply has
    // connected; otherwise the bar row is the only set shown.
    if (this.hasNoButton && !this.hasHideButton)
    {
      // Preference yesMode: 0 selects round buttons and any other value the pills; 2 is resolved
      // first, to 1 when a yes button exists and 0 otherwise.
      int yesMode = this.prefs.getInt("yesMode", 0);
      if (yesMode == 2)
      {
        if (!this.hasYesButton)
          yesMode = 0;
        else
          yesMode = 1;
      }
      this.noButton3.setVisibility(View.GONE);
      this.hideButton3.setVisibility(View.GONE);
      this.yesButton3.setVisibility(View.GONE);
      if (yesMode == 0)
      {
        this.yesButton2.setVisibility(View.GONE);
        this.noButton2.setVisibility(View.GONE);
        this.hideButton2.setVisibility(View.GONE);
        this.yesButton.setVisibility(View.VISIBLE);
        this.noButton.setVisibility(View.VISIBLE);
        this.hideButton.setVisibility(View.VISIBLE);
        ((GradientDrawable)this.yesButton.getBackground()).setCornerRadius(bigSize / 2.0F);
        ((GradientDrawable)this.noButton.getBackground()).setCornerRadius(smallSize / 2.0F);
        ((GradientDrawable)this.hideButton.getBackground()).setCornerRadius(smallSize / 2.0F);
      }
      else
      {
        this.yesButton2.setVisibility(View.VISIBLE);
        this.noButton2.setVisibility(View.VISIBLE);
        this.hideButton2.setVisibility(View.VISIBLE);
        this.yesButton.setVisibility(View.GONE);
        this.noButton.setVisibility(View.GONE);
        this.hideButton.setVisibility(View.GONE);
        ((GradientDrawable)this.yesButton2.getBackground()).setCornerRadius(bar3Height / 2.0F);
        ((GradientDrawable)this.noButton2.getBackground()).setCornerRadius(bar3Height / 2.0F);
        // The pill radius above uses bar3Height, equal to barHeight, so the pill ends are fully
        // round; the dot becomes a circle filled with bgColor passed through AppUtils.blendColor
        // and given alpha 60.
        GradientDrawable dotBackground = (GradientDrawable)this.hideButton2.getBackground();
        dotBackground.setCornerRadius(dotSize / 2.0F);
        dotBackground.setColor(AppUtils.withAlpha(AppUtils.blendColor(this.bgColor, 570425344), 60));
        this.hideButton2.setVisibility(View.GONE);
      }
    }
    else
    {
      // Unlike connectReply, this branch shows the bar row without consulting yesHide.
      this.noButton3.setVisibility(View.VISIBLE);
      this.hideButton3.setVisibility(View.VISIBLE);
      this.yesButton3.setVisibility(View.VISIBLE);
      this.yesButton2.setVisibility(View.GONE);
      this.noButton2.setVisibility(View.GONE);
      this.hideButton2.setVisibility(View.GONE);
      this.yesButton.setVisibility(View.GONE);
      this.noButton.setVisibility(View.GONE);
      this.hideButton.setVisibility(View.GONE);
    }
    ((GradientDrawable)this.noButton3.getBackground()).setCornerRadius(bar3Height / 2.0F);
    ((GradientDrawable)this.hideButton3.getBackground()).setCornerRadius(dot3Size / 2.0F);
    ((GradientDrawable)this.yesButton3.getBackground()).setCornerRadius(dot3Size / 2.0F);
    // refreshRightDotColor runs last so yesButton3 takes its color from the current hasKuoButton.
    this.setVisibility(View.VISIBLE);
    this.refreshRightDotColor();
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    // Without a bitmap, as after freeBitmap, only a solid color is drawn.
    if (this.bgBitmap == null)
    {
      canvas.drawColor(-15985888);
    }
    else
    {
      // Fade the background in step by step
      this.fadeAlpha += 5;
      // Each frame adds 5 and requests another until 255: from -30 that takes 57 frames, the first
      // six leave the alpha at 0 or below and show only bgColor, and exactly 255 ends the loop
      // because -30 is a multiple of 5.
      if (this.fadeAlpha < 255)
        this.invalidate();
      else if (this.fadeAlpha > 255)
        this.fadeAlpha = 255;
      int alpha = this.fadeAlpha;
      if (alpha < 0)
        alpha = 0;
      float width = this.viewRect.width();
      float height = this.viewRect.height();
      // bgColor is filled first so the bitmap fades in over it rather than over the previous
      // frame's content.
      canvas.drawColor(this.bgColor);
      this.bitmapPaint.setAlpha(alpha);
      // A null source rectangle draws the whole bitmap, scaled into cropRect.
      canvas.drawBitmap(this.bgBitmap, null, this.cropRect, this.bitmapPaint);
      // Portrait only, where cropRect is the whole view: a blended band covers the bottom 31% from
      // the row where bgColor was sampled, and a strip 0.3% of the height tall, in bgColor at
      // alpha 50, sits just above it; at height 1920 the band starts at 1324.8.
      if (width < height)
      {
        this.overlayPaint.setColor(AppUtils.blendColor(this.bgColor, -570425345));
        this.overlayRect.set(0.0F, 0.69F * height, width, height);
        canvas.drawRect(this.overlayRect, this.overlayPaint);
        this.overlayPaint.setColor(AppUtils.withAlpha(this.bgColor, 50));
        canvas.drawRect(0.0F, this.overlayRect.top - height * 0.003F, width, this.overlayRect.top, this.overlayPaint);
      }
    }
  }

  @Override
  protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight)
  {
    // A width change after an earlier non-zero width, as on rotation, also posts message 0 after
    // 10 ms; the first layout and height-only changes only store the bounds, and the float width
    // is cast to int before comparing.
    if (this.viewRect.width() > 0.0F && (int)this.viewRect.width() != width)
    {
      this.viewRect.set(0.0F, 0.0F, width, height);
      this.redrawHandler.sendEmptyMessageDelayed(0, 10L);
    }
    else
    {
      this.viewRect.set(0.0F, 0.0F, width, height);
    }
    // cropRect follows the new bounds in every case.
    this.updateCropRect();
  }

  @Override
  public void setLocation(String location)
  {
    this.locationText.setText(location);
  }

  @Override
  public void setName(String name)
  {
    // isShowing is set again only when a downloaded image is decoded below.
    this.isShowing = false;
    // The previous bitmap is recycled before any new one is decoded.
    this.freeBitmap();
    // A null or empty name falls back to "coanima", used both as the file name and as the
    // displayed text.
    if (name == null || name.length() == 0)
      name = "coanima";
    try
    {
      // The raw, untrimmed name is appended to AppUtils.showHeadDir, while the text shown later is
      // the trimmed name.
      File headFile = new File(AppUtils.showHeadDir + name);
      // One fixed name skips its own file even when present and goes on to the fallbacks.
      if (headFile.exists() && !name.equals(" \u597d\u53cb "))
        this.bgBitmap = BitmapFactory.decodeFile(headFile.getAbsolutePath(), null);
      else
      {
        // With the wifiGetImage preference on, a downloaded image is tried next; a decoded file is
        // deleted so it is shown once, and an undecodable one is deleted only when
        // CallService.isImageReady() returns false.
        if (this.prefs.getBoolean("wifiGetImage", false))
        {
          File downloadedFile = new File(ImageUrlProvider.downloadDir + "com.gg.melnevex");
          if (downloadedFile.exists())
          {
            this.bgBitmap = BitmapFactory.decodeFile(downloadedFile.getAbsolutePath(), null);
            if (this.bgBitmap != null)
            {
              downloadedFile.delete();
              this.isShowing = true;
            }
            else if (!CallService.isImageReady())
              downloadedFile.delete();
          }
        }
        // A default_bg file in the same directory is the next fallback.
        if (this.bgBitmap == null)
        {
          File defaultFile = new File(AppUtils.showHeadDir + "default_bg");
          if (defaultFile.exists())
            this.bgBitmap = BitmapFactory.decodeFile(defaultFile.getAbsolutePath(), null);
        }
      }
    }
    catch (Exception e)
    {
    }
    // Any exception in the lookups lands here with bgBitmap possibly null, and the packaged
    // resource is the last fallback.
    if (this.bgBitmap == null)
      this.bgBitmap = AppUtils.decodeResource("/res/drawable-xxhdpi/bg.jpg", null);
    // Restarts the fade that onDraw advances.
    this.fadeAlpha = -30;
    this.nameText.setText(name.trim());
    // Clearing these lets connectReply run again for the new call, and the next initViews gives
    // the right dot its non-kuo color.
    this.hasHideButton = false;
    this.hasKuoButton = false;
  }
}
