/*
 * Shows a full-screen call panel built from one background image. setName loads that image and
 * makes two bitmaps from it: a small, darkened and blurred copy that fills the view, and a rounded
 * copy that onDraw places inside a ringed circle. onSizeChanged stores the view bounds in viewRect
 * and recomputes the circle geometry. initViews reads preferences, sizes and places the name text
 * and three alternative button sets, and shows one set. connectReply later switches to the bar set
 * once. initViews samples bottomBlurBitmap when it shows the pill set, so setName has to run
 * before it in that case.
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
import android.graphics.SweepGradient;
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
 * Fields used here without a declaration, such as mContext, prefs, yesBitmap, longerSide, density,
 * screenWidth, theme, hasHideButton and isShowing, come from CallBaseView. CallAdTouchListener and
 * CallAdClickListener receive this view and tell buttons apart by the indices and view ids set in
 * the constructor.
 */
public class CallAdView extends CallBaseView
{
    /**
     * Read from the "namePos" preference. Values above 1 move the text into a top band of height
     * longerSide * 0.155, push the circle down to 31% of the height, and add a top gradient in
     * setName. The value 2 also left-aligns the text.
     */
    int namePos;

    Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF spareRect = new RectF(0, 0, 0, 0);
    /**
     * Recomputed on every draw to run from 81.6% of the height to the bottom, the band where the
     * buttons sit.
     */
    RectF bottomBarRect = new RectF(0, 0, 0, 0);
    /**
     * innerRect grown by 30% of its width and kept on the same centre; both rings and the sweep
     * disc use it.
     */
    RectF sweepRect = new RectF(0, 0, 0, 0);
    Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * setName sets it to -30 and onDraw adds 5 per frame, so the image stays invisible for about
     * six frames. It reaches 255 on the 57th frame, since (255 + 30) / 5 = 57.
     */
    int fadeAlpha;

    /**
     * Used only in setName to paint the gradient overlays onto the small blurred bitmap.
     */
    Paint gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * All these animations are loaded once in the constructor. connectReply starts barInAnim and
	 * barInAnim2 on the bar buttons.
	 */
	Animation slideInAnim, slideOutAnim;
	Animation slideInAnim2, slideOutAnim2;
	Animation noteInAnim, noteOutAnim;
	Animation infoInAnim, infoOutAnim;
	Animation barInAnim2, barInAnim, barOutAnim;
    Animation btnInAnim, btnOutAnim;

    TextView nameView, locationView;
    LinearLayout textContainer;
    /**
     * Round button set shown when yesMode resolves to 0. Each button gets a touch listener with
     * index 0, 1 or 2 rather than a click listener.
     */
    ImageView acceptButton, rejectButton, laterButton;//快捷键
    /**
     * Circular outlines four times the accept button's size, centred on the round buttons.
     * initViews hides them after sizing them.
     */
    TextView haloAccept, haloReject, haloLater;
    /**
     * Pill-shaped alternative set with click ids 1001 to 1003, shown when yesMode resolves to a
     * value other than 0.
     */
    ImageView noteAccept, noteReject, noteLater;
    /**
     * Set shown after connectReply, or when there is no end button. Its click ids are 1004 to
     * 1006.
     */
    ImageView barButton1, barButton2, barButton3;
    /**
     * bgBitmap is the rounded image drawn into innerRect. bottomBlurBitmap is an 80-pixel-wide
     * blurred copy stretched over the whole view. freeBitmap releases both.
     */
    Bitmap bgBitmap, bottomBlurBitmap;
    /**
     * Distance from a halo's edge to its button's edge, (halo size - button size) / 2. It is
     * stored for use outside initViews.
     */
    float haloInsetA, haloInsetB;

    /**
     * Set from the "noPosLeft" preference, default true. True keeps reject on the left and later
     * on the right; false swaps their positions, and likewise swaps the two pills.
     */
    boolean noPosLeft;
    /**
     * Set from the "yesHide" preference. When true, connectReply hides the other sets but does not
     * show the bar buttons.
     */
    boolean hideYes;

    /**
     * One listener is shared by every clickable child; it distinguishes them by view id.
     */
    CallAdClickListener clickListener = new CallAdClickListener(this);
    /**
     * The circle holding the caller image. updateSweepGradient derives it from viewRect.
     */
    RectF innerRect = new RectF(0, 0, 0, 0); //小圈子
    /**
     * Current view bounds. onSizeChanged sets it, and it stays zero-sized until the first layout.
     */
    RectF viewRect = new RectF(0, 0, 0, 0);//总界面

    /**
     * Creates every child view once. All children use LEFT|TOP gravity with zero margins until
     * initViews gives them sizes and margins. Children draw in the order they are added.
     */
    public CallAdView(Context context, CallActionCallback cb) {
        super(context, cb);

        if (slideInAnim == null)
        {
            slideInAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_show);
            slideOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_hide);
            slideInAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.slide_show2);
            slideOutAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.slide_hide2);
			noteInAnim = AnimationUtils.loadAnimation(mContext, R.anim.note_show);
			noteOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.note_hide);
			infoInAnim = AnimationUtils.loadAnimation(mContext, R.anim.info_show);
			infoOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.info_hide);
			barInAnim2 = AnimationUtils.loadAnimation(mContext, R.anim.bar_show_2);
			barInAnim = AnimationUtils.loadAnimation(mContext, R.anim.bar_show);
			barOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.bar_hide);

            btnInAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_show);
            btnOutAnim = AnimationUtils.loadAnimation(mContext, R.anim.btn_hide);

            bgPaint.setDither(true);
            bgPaint.setFilterBitmap(true);

            bitmapPaint.setDither(true);
            bitmapPaint.setFilterBitmap(true);

            //画向日葵圈子
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(2);

            //添加分界文字
            nameView = new TextView(mContext);//名字
            locationView = new TextView(mContext);//归属地
            // The id 1020 lets the shared click listener recognise taps on the location text.
            locationView.setId(1020);
            locationView.setOnClickListener(clickListener);
            nameView.setSingleLine();
            locationView.setSingleLine();
            nameView.setIncludeFontPadding(false);
            locationView.getPaint().setFakeBoldText(true);

            textContainer = new LinearLayout(mContext);
            textContainer.setGravity(Gravity.CENTER);
            textContainer.setOrientation(LinearLayout.VERTICAL);
            textContainer.addView(nameView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            textContainer.addView(locationView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The text block spans the full width and is anchored at the top; initViews sets its
            // top margin and height for the chosen namePos.
            FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            fp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            addView(textContainer, fp);

            //快捷键
            acceptButton = new ImageView(mContext);
            rejectButton = new ImageView(mContext);
            laterButton = new ImageView(mContext);
            acceptButton.setImageBitmap(yesBitmap);
            rejectButton.setImageBitmap(noBitmap);
            laterButton.setImageBitmap(hideBitmap);

            // The index argument tells the touch listener which of the three actions the button
            // stands for.
            acceptButton.setOnTouchListener(new CallAdTouchListener(this, 0));//触摸事件
            rejectButton.setOnTouchListener(new CallAdTouchListener(this, 1));//触摸事件
            laterButton.setOnTouchListener(new CallAdTouchListener(this, 2));//触摸事件

            // LEFT|TOP gravity makes the margins set in initViews act as absolute x and y
            // positions inside this FrameLayout.
            FrameLayout.LayoutParams fLayoutParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fLayoutParams1.gravity = Gravity.LEFT | Gravity.TOP;
            FrameLayout.LayoutParams fLayoutParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fLayoutParams2.gravity = Gravity.LEFT | Gravity.TOP;
            FrameLayout.LayoutParams fLayoutParams3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            fLayoutParams3.gravity = Gravity.LEFT | Gravity.TOP;

            // Solid fills for the round buttons. initViews gives them corner radii of half their
            // size, which turns them into circles.
            GradientDrawable gd1 = new GradientDrawable();
            gd1.setShape(GradientDrawable.RECTANGLE);
            gd1.setColor(0xff00dd00);
            GradientDrawable gd2 = new GradientDrawable();
            gd2.setShape(GradientDrawable.RECTANGLE);
            gd2.setColor(0xffff4400);
            GradientDrawable gd3 = new GradientDrawable();
            gd3.setShape(GradientDrawable.RECTANGLE);
            gd3.setColor(0xff88bbdd);//蓝色
            acceptButton.setBackgroundDrawable(gd1);
            rejectButton.setBackgroundDrawable(gd2);
            laterButton.setBackgroundDrawable(gd3);

            // The halo text and stroke colours repeat the fills of the three round buttons, so
            // each halo matches its button.
            haloAccept = new TextView(mContext);
            haloReject = new TextView(mContext);
            haloLater = new TextView(mContext);
            haloAccept.getPaint().setFakeBoldText(true);//设置加粗
            haloReject.getPaint().setFakeBoldText(true);//设置加粗
            haloLater.getPaint().setFakeBoldText(true);

            haloAccept.setLineSpacing(0, 1.08f);//文本间加高空距
            haloReject.setLineSpacing(0, 1.08f);
            haloLater.setLineSpacing(0, 1.08f);

            haloAccept.setTextColor(0xff00dd00);//文本颜色
            haloReject.setTextColor(0xffff4400);
            haloLater.setTextColor(0xff88bbdd);

            haloAccept.setGravity(Gravity.CENTER);
            haloReject.setGravity(Gravity.CENTER);
            haloLater.setGravity(Gravity.CENTER);

            // Left blank here; initViews gives each halo a transparent fill, a circular radius and
            // a coloured stroke.
            GradientDrawable gda = new GradientDrawable();
            gda.setShape(GradientDrawable.RECTANGLE);
            GradientDrawable gdb = new GradientDrawable();
            gdb.setShape(GradientDrawable.RECTANGLE);
            GradientDrawable gdc = new GradientDrawable();
            gdc.setShape(GradientDrawable.RECTANGLE);
            haloAccept.setBackgroundDrawable(gda);
            haloReject.setBackgroundDrawable(gdb);
            haloLater.setBackgroundDrawable(gdc);

            FrameLayout.LayoutParams hp1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hp1.gravity = Gravity.LEFT | Gravity.TOP;
            addView(haloAccept, hp1);

            FrameLayout.LayoutParams hp2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hp2.gravity = Gravity.LEFT | Gravity.TOP;
            addView(haloReject, hp2);

            FrameLayout.LayoutParams hp3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            hp3.gravity = Gravity.LEFT | Gravity.TOP;
            addView(haloLater, hp3);

            // The buttons are added after the halos so they draw on top of the rings that surround
            // them.
            addView(acceptButton, fLayoutParams1);
            addView(rejectButton, fLayoutParams2);
            addView(laterButton, fLayoutParams3);

            noteAccept = new ImageView(mContext);
            noteReject = new ImageView(mContext);
            noteLater = new ImageView(mContext);
            noteAccept.setId(1001);
            noteReject.setId(1002);
            noteLater.setId(1003);
            noteAccept.setOnClickListener(clickListener);
            noteReject.setOnClickListener(clickListener);
            noteLater.setOnClickListener(clickListener);

            FrameLayout.LayoutParams ll1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll1.gravity = Gravity.LEFT | Gravity.TOP;
            addView(noteAccept, ll1);
            FrameLayout.LayoutParams ll2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll2.gravity = Gravity.LEFT | Gravity.TOP;
            addView(noteReject, ll2);
            FrameLayout.LayoutParams ll3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            ll3.gravity = Gravity.LEFT | Gravity.TOP;
            addView(noteLater, ll3);

            // gdd3 gets no colour here; initViews fills it with a colour sampled from
            // bottomBlurBitmap.
            GradientDrawable gdd1 = new GradientDrawable();
            gdd1.setShape(GradientDrawable.RECTANGLE);
            gdd1.setColor(0xff00dd00);
            GradientDrawable gdd2 = new GradientDrawable();
            gdd2.setShape(GradientDrawable.RECTANGLE);
            gdd2.setColor(0xffff4400);
            GradientDrawable gdd3 = new GradientDrawable();
            gdd3.setShape(GradientDrawable.RECTANGLE);
            noteAccept.setBackgroundDrawable(gdd1);
            noteReject.setBackgroundDrawable(gdd2);
            noteLater.setBackgroundDrawable(gdd3);
            noteAccept.setImageBitmap(yesBitmap);
            noteReject.setImageBitmap(noBitmap);
            noteLater.setImageBitmap(hideBitmap);

            // The ids 1004 to 1006 follow the pill ids 1001 to 1003 so that one click listener can
            // tell all six apart.
            barButton1 = new ImageView(mContext);
            barButton2 = new ImageView(mContext);
            barButton3 = new ImageView(mContext);
            barButton1.setOnClickListener(clickListener);
            barButton2.setOnClickListener(clickListener);
            barButton3.setOnClickListener(clickListener);
            barButton1.setId(1004);
            barButton2.setId(1005);
            barButton3.setId(1006);
            FrameLayout.LayoutParams lls1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lls1.gravity = Gravity.LEFT | Gravity.TOP;
            addView(barButton1, lls1);
            FrameLayout.LayoutParams lls2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lls2.gravity = Gravity.LEFT | Gravity.TOP;
            addView(barButton2, lls2);
            FrameLayout.LayoutParams lls3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lls3.gravity = Gravity.LEFT | Gravity.TOP;
            addView(barButton3, lls3);
            barButton1.setImageBitmap(noBitmap);
            barButton2.setImageBitmap(hideBitmap);
            barButton3.setImageBitmap(kuoBitmap);

            GradientDrawable gdda1 = new GradientDrawable();
            gdda1.setShape(GradientDrawable.RECTANGLE);
            gdda1.setColor(0xffff4400);
            GradientDrawable gdda2 = new GradientDrawable();
            gdda2.setShape(GradientDrawable.RECTANGLE);
            gdda2.setColor(0xff88bbdd);
            barButton1.setBackgroundDrawable(gdda1);
            barButton2.setBackgroundDrawable(gdda2);
            // gdda3's colour is set by updateCallButtonColor according to hasKuoButton.
            GradientDrawable gdda3 = new GradientDrawable();
            gdda3.setShape(GradientDrawable.RECTANGLE);
            barButton3.setBackgroundDrawable(gdda3);
        }
    }

    /**
     * Landscape uses a square of side h centred horizontally; for w = 1920 and h = 1080 that gives
     * left 420 and right 1500. Portrait uses a diameter of 0.566w, centred horizontally, with its
     * top at 15.8% of h, or 31% when namePos > 1. For 1080 × 1920 the diameter is 611.28 and
     * innerRect is (234.36, 303.36, 845.64, 914.64). Before any layout w and h are 0, so both
     * rects collapse to zero.
     */
    private void updateSweepGradient()
    {
        float w = (float) viewRect.width();
        float h = (float) viewRect.height();
        if (w > h)
        {
            innerRect.set((w - h) / 2, 0, (w - h) / 2 + h, h);
        }
        else
        {
            float tmp = 0.566f;
            float por = w * tmp;
            float bamar = h * 0.158f;
            if (namePos > 1)
            	bamar = h * 0.31f;
            float lly = (w - por) / 2;

            innerRect.set(lly, bamar, lly + por, por + bamar);
        }
        // Example: addwidth = 0.3 × 611.28 = 183.38. Growing right and bottom by that much and
        // then shifting back by half keeps the centre, giving sweepRect a width of 794.66.
        float addwidth = innerRect.width() * 0.3f;

        sweepRect.set(innerRect.left, innerRect.top, innerRect.right + addwidth, innerRect.bottom + addwidth);
        sweepRect.offset(-addwidth / 2, -addwidth / 2);

        // Nine stops spread evenly around the circle, because the positions are null, give four
        // dark-to-grey cycles. Matching first and last stops hide the seam at 0 degrees.
        int[] colors = {
                0xff000000,
                0xff444444,
                0xff000000,
                0xff444444,
                0xff000000,
                0xff444444,
                0xff000000,
                0xff444444,
                0xff000000
        };

        // The sweep is centred on sweepRect, which shares its centre with innerRect, so onDraw can
        // draw both discs with the same centre.
        SweepGradient sg = new SweepGradient(sweepRect.centerX(), sweepRect.centerY(), colors, null);
        sweepPaint.setShader(sg);
    }

    /**
     * The cast relies on the constructor having given barButton3 a GradientDrawable background.
     * setName clears hasKuoButton, so each new call starts with the second colour.
     */
    final void updateCallButtonColor()
    {
        if (hasKuoButton)
            ((GradientDrawable)barButton3.getBackground()).setColor(0xff99cc00);
        else
            ((GradientDrawable)barButton3.getBackground()).setColor(0xff88bbdd);
    }

    /**
     * hasHideButton makes this run once per setName. Later calls return before touching any view.
     */
    @Override
    public void connectReply()
    {
        if (hasHideButton)
            return;

        // Set before the views change so a second call returns early; initViews also reads it and
        // shows the bar set instead of the round or pill set.
        hasHideButton = true;
        acceptButton.setVisibility(View.GONE);
        rejectButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.GONE);

        haloAccept.setVisibility(View.GONE);
        haloReject.setVisibility(View.GONE);
        haloLater.setVisibility(View.GONE);
        noteAccept.setVisibility(View.GONE);
        noteReject.setVisibility(View.GONE);
        noteLater.setVisibility(View.GONE);

        // When hideYes is true, the bar buttons keep the visibility initViews gave them.
        if (!hideYes)
        {
            barButton1.setVisibility(View.VISIBLE);
            barButton2.setVisibility(View.VISIBLE);
            barButton3.setVisibility(View.VISIBLE);
            barButton1.startAnimation(barInAnim);
            barButton2.startAnimation(barInAnim2);
            // A shared Animation is cleared from only one of its views when it ends, and the click
            // listener ignores a view that still holds one, so each bar button gets its own.
            barButton3.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bar_show_2));
        }
    }

    /**
     * Recycling frees the pixel memory right away. Nulling the fields makes onDraw draw its flat
     * colour and lets setName load fresh bitmaps.
     */
    @Override
    public void freeBitmap()
    {
        if (bottomBlurBitmap != null)
        {
            bottomBlurBitmap.recycle();
            bottomBlurBitmap = null;
        }

        if (bgBitmap != null)
        {
            bgBitmap.recycle();
            bgBitmap = null;
        }
    }

    /**
     * Recomputes every size from longerSide and the view size, so it has to run after setName and
     * again after any size change. Text sizes divide pixels by density because setTextSize(float)
     * takes scaled units.
     */
    @Override
    public void initViews(boolean drawEndButton, boolean drawAcceptButton)
    {
        hideYes = prefs.getBoolean("yesHide", false);
        noPosLeft = prefs.getBoolean("noPosLeft", true);
        namePos = prefs.getInt("namePos", 0);

        this.updateSweepGradient();

        hasNoButton = drawEndButton;
        hasYesButton = drawAcceptButton;

        FrameLayout.LayoutParams flayoutParams;
        float w = viewRect.width();
        float h = viewRect.height();

        // Falls back to the screen size before the first layout, when viewRect is still zero.
        if (w == 0)
        {
        	w = screenWidth;
        	h = screenHeight;
        }

        // The horizontal inset for the text block is 11% of the width.
        int margin = (int)(0.11f * w);

        // Example: with longerSide = 1920 and density = 3, the name size is 1920 × 0.058 / 3 =
        // 37.12.
        nameView.setTextSize(longerSide * 0.058f / density);
        locationView.setTextSize(longerSide * 0.022f / density);
        locationView.setPadding(0, (int)(longerSide * 0.002f), 0, 0);

        flayoutParams = (FrameLayout.LayoutParams) textContainer.getLayoutParams();

        // The text goes into the top band that onDraw tints. Its height, longerSide * 0.155,
        // matches the rectangle drawn there.
        if (namePos > 1)
        {
        	nameView.setTextSize(longerSide * 0.056f / density);
        	flayoutParams.topMargin = 0;
        	flayoutParams.height = (int)(longerSide * 0.155f);
        	textContainer.setPadding((int)(margin * 0.8f), (int)(theme * 0.8f), (int)(margin * 0.8f), 0);

        	if (namePos == 2)
        	{
	        	textContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
	        	// Names longer than five characters get a smaller size and stack above the
	        	// location. Shorter names sit beside it, with the location indented by margin / 4.
	        	if (nameView.getText().length() > 5)
	        	{
	        		nameView.setTextSize(longerSide * 0.05f / density);
	        		textContainer.setOrientation(LinearLayout.VERTICAL);
	        	}
	        	else
	        	{
	        		textContainer.setOrientation(LinearLayout.HORIZONTAL);
	        		locationView.setPadding(margin / 4, 0, 0, 0);
	        	}
        	}
        	else
        	{
                textContainer.setGravity(Gravity.CENTER);
                textContainer.setOrientation(LinearLayout.VERTICAL);
        	}
        }
        else
        {
	        // Places the text below the circle. For a 1080 × 1920 portrait view the top margin is
	        // 1190, just under the circle's bottom at 914.64. The value -2 is WRAP_CONTENT.
	        if (w > h)
	        	flayoutParams.topMargin = (int) (h * 0.4f);
	        else
	        	flayoutParams.topMargin = (int) (h * 0.62f);
	        flayoutParams.height = -2;
	        textContainer.setPadding(margin, 0, margin, 0);
	        textContainer.setOrientation(LinearLayout.VERTICAL);
	        textContainer.setGravity(Gravity.CENTER);
        }

        textContainer.setLayoutParams(flayoutParams);
        textContainer.setVisibility(View.VISIBLE);

        //快捷键大小
        int dip36 = (int)(longerSide * 0.09f);
        int dip23 = (int)(longerSide * 0.184f);
        int dip14 = (int)(w * 0.09f);
        int dip32 = (int)(dip36 * 0.88f);
        // Centres the accept button vertically in the bottom band: 1920 - 353 + (353 - 172) / 2 =
        // 1657, so the button spans 1657 to 1829, inside the band from 1567 to 1920.
        int bottomMargin = (int) (h - dip23 + (dip23 - dip36) / 2);
        flayoutParams = (FrameLayout.LayoutParams) acceptButton.getLayoutParams();
        flayoutParams.width = dip36;
        flayoutParams.height = dip36;
        flayoutParams.topMargin = bottomMargin;
        // Example: (1080 - 172) / 2 = 454 centres the accept button.
        flayoutParams.leftMargin = (int) (w - dip36) / 2;
        acceptButton.setLayoutParams(flayoutParams);
        FrameLayout.LayoutParams layoutParl = (FrameLayout.LayoutParams) rejectButton.getLayoutParams();
        layoutParl.width = dip32;
        layoutParl.height = dip32;
        // The smaller side buttons are moved down by half the size difference, (172 - 151) / 2 =
        // 10, so their centres line up with the accept button.
        layoutParl.topMargin = ((dip36 - dip32) / 2) + bottomMargin;
        layoutParl.leftMargin = dip14;
        FrameLayout.LayoutParams layoutPara = (FrameLayout.LayoutParams) laterButton.getLayoutParams();
        layoutPara.width = dip32;
        layoutPara.height = dip32;
        layoutPara.topMargin = ((dip36 - dip32) / 2) + bottomMargin;
        // Keeps the same inset from the right edge: 1080 - 151 - 97 = 832.
        layoutPara.leftMargin = (int) (w - dip32 - dip14);
        FrameLayout.LayoutParams layoutParLeft;
        FrameLayout.LayoutParams layoutParRight;
        // Both parameter objects have the same size, so giving each button the other's object only
        // swaps their positions.
        if (noPosLeft)
        {
            layoutParLeft = layoutParl;
            layoutParRight = layoutPara;
        }
        else
        {
            layoutParLeft = layoutPara;
            layoutParRight = layoutParl;
        }
        rejectButton.setLayoutParams(layoutParLeft);
        laterButton.setLayoutParams(layoutParRight);
        // Padding of a quarter of the diameter insets the icon inside the filled circle.
        int dipp = (int)(dip36 * 0.25f);
        int dippl = (int)(dipp * 0.95f);
        acceptButton.setPadding(dipp, dipp, dipp, dipp);
        rejectButton.setPadding(dippl, dippl, dippl, dippl);
        dipp *= 1.0f;
        laterButton.setPadding(dipp, dipp, dipp, dipp);
        //光环大小
        int dip133 = (int)(dip36 * 4.0f);
        int dipa = (dip133 - dip36) / 2;
        int dipb = (dip133 - dip32) / 2;
        haloInsetA = dipa;
        haloInsetB = dipb;
        haloAccept.setTextSize(dip133 * 0.065f / density);
        haloReject.setTextSize(dip133 * 0.065f / density);
        haloLater.setTextSize(dip133 * 0.065f / density);
        FrameLayout.LayoutParams haloParams = (FrameLayout.LayoutParams) haloAccept.getLayoutParams();
        haloParams.width = dip133;
        haloParams.height = dip133;
        // flayoutParams still holds the accept button's params here, and the code depends on that.
        haloParams.topMargin = (int) (flayoutParams.topMargin - dipa);
        haloParams.leftMargin = (int) (flayoutParams.leftMargin - dipa);
        haloAccept.setLayoutParams(haloParams);
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) haloReject.getLayoutParams();
        layoutParams1.width = dip133;
        layoutParams1.height = dip133;
        // Reads layoutParLeft, which rejectButton now holds, so the reject halo follows the button
        // even after the swap.
        layoutParams1.topMargin = (int) (layoutParLeft.topMargin - dipb);
        layoutParams1.leftMargin = (int) (layoutParLeft.leftMargin - dipb);
        haloReject.setLayoutParams(layoutParams1);
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) haloLater.getLayoutParams();
        layoutParams2.width = dip133;
        layoutParams2.height = dip133;
        layoutParams2.topMargin = (int) (layoutParRight.topMargin - dipb);
        layoutParams2.leftMargin = (int) (layoutParRight.leftMargin - dipb);
        haloLater.setLayoutParams(layoutParams2);
        GradientDrawable gda = (GradientDrawable) haloAccept.getBackground();
        GradientDrawable gdb = (GradientDrawable) haloReject.getBackground();
        GradientDrawable gdc = (GradientDrawable) haloLater.getBackground();
        // A transparent fill with a radius of half the size leaves only the ring. The stroke is
        // 1/80 of the diameter, 8 px for 688.
        gda.setColor(0);
        gda.setCornerRadius(dip133 / 2.0f);
        gda.setStroke(dip133 / 80, 0xff00dd00);
        gdb.setColor(0);
        gdb.setCornerRadius(dip133 / 2.0f);
        gdb.setStroke(dip133 / 80, 0xffff4400);
        gdc.setColor(0);
        gdc.setCornerRadius(dip133 / 2.0f);
        gdc.setStroke(dip133 / 80, 0xff88bbdd);

        //档位键大小
        int dip26p = (int) (longerSide * 0.072f);
        int dip14p = (int) (w * 0.088f);
        int dip12p = (int) (dip14p * 0.85f);
        int dip21 = (int) (w - dip14p * 2 - dip12p) / 2;
        // Integer halving happens before the 1.01 factor: (353 - 138) / 2 = 107, and 1567 + 108.07
        // gives 1675.
        int btnMargin = (int) (h - dip23 + (dip23 - dip26p) / 2 * 1.01f);
        flayoutParams = (FrameLayout.LayoutParams) noteAccept.getLayoutParams();
        flayoutParams.width = dip21;
        flayoutParams.height = dip26p;
        flayoutParams.topMargin = btnMargin;
        // The right pill starts at 80 / 2 + 540 = 580 and ends at 985, which mirrors the left pill
        // from 95 to 500.
        flayoutParams.leftMargin = (int) (dip12p / 2 + w / 2.0f);
        FrameLayout.LayoutParams layoutPar2 = (FrameLayout.LayoutParams) noteReject.getLayoutParams();
        layoutPar2.width = dip21;
        layoutPar2.height = dip26p;
        layoutPar2.topMargin = btnMargin;
        layoutPar2.leftMargin = dip14p;
        // With noPosLeft true, accept takes the right pill and reject the left; false swaps them.
        if (noPosLeft)
        {
            noteAccept.setLayoutParams(flayoutParams);
            noteReject.setLayoutParams(layoutPar2);
        }
        else
        {
            noteAccept.setLayoutParams(layoutPar2);
            noteReject.setLayoutParams(flayoutParams);
        }
        // dip133 is reused as the later pill's diameter, 76% of the pill height (104). The code
        // below relies on this new value for its padding and corner radius.
        dip133 = (int) (dip26p * 0.76f);
        FrameLayout.LayoutParams layoutPar3 = (FrameLayout.LayoutParams) noteLater.getLayoutParams();
        layoutPar3.width = dip133;
        layoutPar3.height = dip133;
        layoutPar3.leftMargin = (int) (w - dip133) / 2;
        // Raises the later button so 60% of it sits above the band: 1567 - 62.4 gives 1504.
        layoutPar3.topMargin = (int) (h - dip23 - dip133 * 0.6f);
        noteLater.setLayoutParams(layoutPar3);
        dipp = (int) (dip26p * 0.22f);
        noteAccept.setPadding(dipp, dipp, dipp, dipp);
        dipp = (int) (dip26p * 0.21f);
        noteReject.setPadding(dipp, dipp, dipp, dipp);
        dipp = (int) (dip133 * 0.24f);
        noteLater.setPadding(dipp, dipp, dipp, dipp);

        // These lines recompute the same values, but dip12p now means the width of the centre bar:
        // 1080 - 190 - 94 - 276 = 520. The 94 comes from integer halving of 95.
        dip26p = (int) (longerSide * 0.072f);
        dip14p = (int) (w * 0.088f);
        btnMargin = (int) (h - dip23 + (dip23 - dip26p) / 2 * 1.01f);
        dip12p = (int) (w - dip14p * 2 - dip14p / 2 * 2 - dip26p * 2);
        FrameLayout.LayoutParams layoutPar1 = (FrameLayout.LayoutParams) barButton1.getLayoutParams();
        layoutPar1.width = dip12p;
        layoutPar1.height = dip26p;
        layoutPar1.topMargin = btnMargin;
        // Centres the bar, so for 520 it spans 280 to 800.
        layoutPar1.leftMargin = (int) (w - dip12p) / 2;
        barButton1.setLayoutParams(layoutPar1);
        // Side bar buttons are 88% of the bar height (121) and sit at 95 and 1080 - 121 - 95 =
        // 864, leaving 64 px gaps to the centre bar.
        int dipBar = (int) (dip26p * 0.88f);
        FrameLayout.LayoutParams layoutPar4 = (FrameLayout.LayoutParams) barButton2.getLayoutParams();
        layoutPar4.width = dipBar;
        layoutPar4.height = dipBar;
        layoutPar4.topMargin = ((dip26p - dipBar) / 2) + btnMargin;
        layoutPar4.leftMargin = dip14p;
        barButton2.setLayoutParams(layoutPar4);
        FrameLayout.LayoutParams layoutPar5 = (FrameLayout.LayoutParams) barButton3.getLayoutParams();
        layoutPar5.width = dipBar;
        layoutPar5.height = dipBar;
        layoutPar5.topMargin = ((dip26p - dipBar) / 2) + btnMargin;
        layoutPar5.leftMargin = (int) (w - dipBar - dip14p);
        barButton3.setLayoutParams(layoutPar5);
        dipp = (int) (dip26p * 0.2f);
        barButton1.setPadding(dipp, dipp, dipp, dipp);
        dippl = (int) (dipp * 0.95f);
        barButton3.setPadding(dippl, dippl, dippl, dippl);
        dipp = (int) (dippl * 1.24f);
        barButton2.setPadding(dipp, dipp, dipp, dipp);

        // Halos are hidden whichever set is chosen below.
        haloAccept.setVisibility(View.GONE);
        haloReject.setVisibility(View.GONE);
        haloLater.setVisibility(View.GONE);

        // The bar set is used when there is no end button or connectReply has already run since
        // the last setName.
        if (hasNoButton == false || hasHideButton)
        {
        	barButton1.setVisibility(View.VISIBLE);
        	barButton2.setVisibility(View.VISIBLE);
        	barButton3.setVisibility(View.VISIBLE);
        	noteAccept.setVisibility(View.GONE);
        	noteReject.setVisibility(View.GONE);
        	noteLater.setVisibility(View.GONE);
        	acceptButton.setVisibility(View.GONE);
        	rejectButton.setVisibility(View.GONE);
        	laterButton.setVisibility(View.GONE);
        }
        else
        {
			// yesMode 0 picks the round set and any other value the pill set. Mode 2 chooses by
			// itself: round without an accept button, pills otherwise.
			int yesMode = prefs.getInt("yesMode", 0);

			if (yesMode == 2)
			{
				if (hasYesButton == false)
					yesMode = 0;
				else
					yesMode = 1;
			}

        	barButton1.setVisibility(View.GONE);
        	barButton2.setVisibility(View.GONE);
        	barButton3.setVisibility(View.GONE);

        	if (yesMode == 0)
        	{
	        	noteAccept.setVisibility(View.GONE);
	        	noteReject.setVisibility(View.GONE);
	        	noteLater.setVisibility(View.GONE);
	        	acceptButton.setVisibility(View.VISIBLE);
	        	rejectButton.setVisibility(View.VISIBLE);
	        	laterButton.setVisibility(View.VISIBLE);

	            ((GradientDrawable)acceptButton.getBackground()).setCornerRadius(dip36 / 2.0f);
	            ((GradientDrawable)rejectButton.getBackground()).setCornerRadius(dip32 / 2.0f);
	            ((GradientDrawable)laterButton.getBackground()).setCornerRadius(dip32 / 2.0f);
        	}
        	else
        	{
	        	noteAccept.setVisibility(View.VISIBLE);
	        	noteReject.setVisibility(View.VISIBLE);
	        	noteLater.setVisibility(View.VISIBLE);
	        	acceptButton.setVisibility(View.GONE);
	        	rejectButton.setVisibility(View.GONE);
	        	laterButton.setVisibility(View.GONE);

	        	((GradientDrawable)noteAccept.getBackground()).setCornerRadius(dip26p / 2.0f);
	        	((GradientDrawable)noteReject.getBackground()).setCornerRadius(dip26p / 2.0f);
	            GradientDrawable gdlater = ((GradientDrawable)noteLater.getBackground());
	            gdlater.setCornerRadius(dip133 / 2.0f);
	            // Samples the blurred bitmap at the centre column, at 81.6% of its height where
	            // the bottom band starts, then blends in translucent white. This needs setName to
	            // have set bottomBlurBitmap.
	            gdlater.setColor(AppUtils.blendColor(bottomBlurBitmap.getPixel(bottomBlurBitmap.getWidth() / 2, (int)(bottomBlurBitmap.getHeight() * 0.816f)), 0x1affffff));
                noteLater.setVisibility(View.GONE);
        	}
        }

        ((GradientDrawable)barButton1.getBackground()).setCornerRadius(dip26p / 2.0f);
        ((GradientDrawable)barButton2.getBackground()).setCornerRadius(dipBar / 2.0f);
        ((GradientDrawable)barButton3.getBackground()).setCornerRadius(dipBar / 2.0f);

        // updateCallButtonColor runs last so barButton3 shows the colour for the current
        // hasKuoButton.
        setVisibility(View.VISIBLE);
        updateCallButtonColor();
    }

    /**
     * Layers, back to front: blurred backdrop, a faint outer ring and a filled sweep disc, a dark
     * inner ring, a placeholder disc, the fading image, then the bands.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bgBitmap == null)
        {
            // No image yet, or freed, gives a flat dark colour.
            canvas.drawColor(0xff0c1320);
        }
        else
        {
            // Redraws are requested only while the fade is below 255; at 255 the loop stops and
            // larger values are clamped.
            fadeAlpha += 5;

            if (fadeAlpha < 255)
                invalidate();
            else if (fadeAlpha > 255)
                fadeAlpha = 255;

            // The negative start is clamped to 0, which creates the short delay before the fade.
            int alpha = fadeAlpha < 0 ? 0 : fadeAlpha;
            float w = (float) viewRect.width();
            float h = (float) viewRect.height();

            canvas.drawBitmap(bottomBlurBitmap, null, viewRect, bitmapPaint);

            float offset = 0.01f;
            float posY = h;
            // The stroke is 1% of the view height, 19.2 px at 1920. The inner ring uses half of
            // that.
            ringPaint.setStrokeWidth(posY * offset);
            ringPaint.setColor(0x22ffffff);//外环
            canvas.drawCircle(sweepRect.centerX(), sweepRect.centerY(), sweepRect.width() / 2, ringPaint);
            // sweepPaint keeps Paint's default fill style, so this fills a disc over the inner
            // half of the outer stroke.
            canvas.drawCircle(sweepRect.centerX(), sweepRect.centerY(), sweepRect.width() / 2, sweepPaint);
            ringPaint.setStrokeWidth(posY * offset * 0.5f);
            ringPaint.setColor(0xff111111);//内环

            canvas.drawCircle(innerRect.centerX(), innerRect.centerY(), innerRect.width() / 2, ringPaint);
            if (alpha < 255)
            {
                // The placeholder takes the image's centre pixel. If every channel is below 51,
                // each channel gets 51 more and alpha 255, so (10, 20, 30) becomes (61, 71, 81).
                // Otherwise the pixel is used as it is.
                int a = bgBitmap.getPixel(bgBitmap.getWidth() / 2, bgBitmap.getHeight() / 2);//获取bimap中点的颜色
                int r = (a & 0x00ff0000) >> 16;
                int g = (a & 0x0000ff00) >> 8;
                int b = (a & 0x000000ff);//截取颜色,计算
                if (r < 51 && g < 51 && b < 51)
                { //颜色太黑处理
                    r += 51;
                    g += 51;
                    b += 51;
                    a = Color.argb(255, r, g, b);
                }
                barPaint.setColor(a);
                // A radius of half the width turns the round rect into a circle behind the image,
                // so the circle shows colour while the image fades in.
                canvas.drawRoundRect(innerRect, innerRect.width() / 2,
                        innerRect.width() / 2, barPaint);
            }

            // The image is drawn into innerRect on top of the placeholder at the current fade
            // alpha.
            bgPaint.setAlpha(alpha);
            canvas.drawBitmap(bgBitmap, null, innerRect, bgPaint);

            //底部栏背景
            bottomBarRect.set(0, posY * 0.816f, w, posY);
            barPaint.setColor(0x11ffffff);
            canvas.drawRect(bottomBarRect, barPaint);
            barPaint.setColor(0x0AFFFFFF);
            canvas.drawRect(0, bottomBarRect.top, w, bottomBarRect.top + 2, barPaint);

			// Tints the top band used when namePos > 1, at the same height initViews gives
			// textContainer.
			if (namePos > 1)
			{
				barPaint.setColor(0x0AFFFFFF);
				canvas.drawRect(0, 0, w, longerSide * 0.155f, barPaint);
				barPaint.setColor(0x08ffffff);
				canvas.drawRect(0, longerSide * 0.155f - 2, w, longerSide * 0.155f, barPaint);
			}
        }
    }

    /**
     * A width change after an earlier nonzero layout, such as a rotation, posts message 0 to the
     * handler after 10 ms. The first layout only stores the bounds.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (viewRect.width() > 0 && (int) viewRect.width() != w)
        {
            viewRect.set(0, 0, w, h);
            handler.sendEmptyMessageDelayed(0, 10);
        }
        else
        {
            viewRect.set(0, 0, w, h);
        }

        // Recomputes the circle and sweep for the new bounds.
        this.updateSweepGradient();
    }

    /**
     * Created with this view and receives the delayed message from onSizeChanged.
     */
    private Handler handler = new CallAdHandler(this);

    @Override
    public void setLocation(String count)
    {
        this.locationView.setText(count);
    }

    /**
     * Frees the old bitmaps first, so onDraw shows the flat colour until these fields are set
     * again.
     */
    @Override
    public void setName(String name)
    {
    	isShowing = false;
        freeBitmap();

        // A null or empty name falls back to a fixed file name, which is also the text shown in
        // nameView.
        if (name == null || name.length() == 0)
            name = "coanima";

        try
        {
            File bitmapFile = new File(AppUtils.showHeadDir + name);
            // The image cache is skipped when the file is missing or the name equals that marker
            // string.
            if (!bitmapFile.exists() || name.equals(" 好友 "))
            {
                // When the "wifiGetImage" preference is on, a downloaded image is tried. A
                // successful decode deletes the file and sets isShowing. A failed decode deletes
                // the file only when CallService.isImageReady() returns false.
                if (prefs.getBoolean("wifiGetImage", false))
                {
                    bitmapFile = new File(ImageUrlProvider.downloadDir + "com.gg.melnevex");//地址
                    if (bitmapFile.exists())
                    {
                        bgBitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), null);
                        if (bgBitmap != null)
                        {
                            bitmapFile.delete();
                            isShowing = true;
                        }
                        else if (CallService.isImageReady() == false)
                        {
                            bitmapFile.delete();
                        }
                    }
                } 
                // Next fallback is a "default_bg" file in the same cache directory.
                if (bgBitmap == null)
                {
                	bitmapFile = new File(AppUtils.showHeadDir + "default_bg");
                	if (bitmapFile.exists())
                		bgBitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), null);
                }
            }
            else
                bgBitmap = BitmapFactory.decodeFile(bitmapFile.getAbsolutePath(), null);
        }
        catch (java.lang.Exception ex)
        {
        }

        // The last fallback is the bundled image. Any exception above is swallowed so this step
        // still runs, and the code after it needs a non-null bgBitmap.
        if (bgBitmap == null)
        {
            bgBitmap = AppUtils.decodeResource("/res/drawable-xxhdpi/bg.jpg", null);
        }

        // Restarts the fade in onDraw for the new image.
        fadeAlpha = -30;

        // Scales to 80 px wide keeping the aspect ratio (1080 × 1920 gives 80 × 142), which keeps
        // the blur cheap. The whole image is darkened, then the lower 40% gets a gradient from
        // transparent to near black.
        int dw = 80;
        int dh = (int)(dw / (float)bgBitmap.getWidth() * bgBitmap.getHeight());
        Bitmap nb = Bitmap.createScaledBitmap(bgBitmap, dw, dh, false);
        Canvas cv = new Canvas(nb);
        cv.drawColor(0x55000000);
        Shader sd = new LinearGradient(0, dh * 0.6f, 0, dh, Color.TRANSPARENT, 0xd6000000, Shader.TileMode.MIRROR);
        gradientPaint.setShader(sd);
        cv.drawRect(0, dh * 0.6f, dw, dh, gradientPaint);

		// With the top text band, the top 30% is also darkened towards clear so the name stays
		// readable.
		if (namePos > 1)
		{
	        Shader sd2 = new LinearGradient(0, 0, 0, dh * 0.3f, 0x66000000, Color.TRANSPARENT, Shader.TileMode.MIRROR);
	        gradientPaint.setShader(sd2);
	        cv.drawRect(0, 0, dw, dh * 0.3f, gradientPaint);
		}

        // Blurs nb with StackBlur at radius 18. onDraw stretches the result over viewRect.
        StackBlur.blur(nb, 18, true);
        bottomBlurBitmap = nb;
        // bgBitmap is replaced by AppUtils.toRoundedBitmap's result, which onDraw draws into
        // innerRect.
        bgBitmap = AppUtils.toRoundedBitmap(bgBitmap, true, 0);
        nameView.setTextColor(0xffffffff);
        locationView.setTextColor(0xddffffff);
        nameView.setText(name.trim());
        // Resets both flags so the next initViews shows the round or pill set again and barButton3
        // returns to its default colour.
        hasHideButton = false;
        hasKuoButton = false;
    }
}
