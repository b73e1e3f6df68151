package com.melnevex;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A bottom sheet built in code over the activity content, with a title, a message and one confirm
 * button; index tells the listener which dialog was confirmed.
 */
public final class BottomDialog {
    LinearLayout root;
    SelectionListener listener;
    int index;
    TextView titleView;
    TextView messageView;
    TextView confirmButton;
    TextView maskView;
    boolean visible;
    boolean showFinished;
    private Animation showAnim;
    private Animation hideAnim;
    Animation maskAnim;

    /**
     * Hides at once and clears the dim before playing the hide animation; it does nothing when the
     * sheet is not on screen.
     */
    final void dismiss() {
        if (this.root.isShown()) {
            this.root.setVisibility(View.GONE);
            this.maskView.setBackgroundColor(0);
            this.root.startAnimation(this.hideAnim);
        }
    }

    /**
     * Ignored while already visible, so the first dialog's id and text stay until dismissal.
     * showFinished is reset so the end of the show animation applies the dim once.
     */
    final void show(int dialogId, String dialogTitle, String dialogContent, String buttonText) {
        if (this.root.getVisibility() != View.VISIBLE) {
            this.index = dialogId;
            this.visible = true;
            this.titleView.setText(dialogTitle);
            this.messageView.setText(dialogContent);
            this.confirmButton.setText(buttonText);
            this.root.setVisibility(View.VISIBLE);
            this.root.startAnimation(this.showAnim);
            this.showFinished = false;
        }
    }
 
    /**
     * Must run once before show or dismiss: it builds the views and attaches the root to the
     * content view, hidden.
     */
    final void create(Activity activity, SelectionListener selectionListener) {
        this.maskAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
        this.hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
        this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
        // Only the show animation has a listener, which applies the dim when it ends.
        this.showAnim.setAnimationListener(new BottomDialogAnimListener(this));
        this.listener = selectionListener;
        float density = activity.getResources().getDisplayMetrics().density;
        this.root = new LinearLayout(activity);
        this.root.setOrientation(LinearLayout.VERTICAL);
        // Setting a null listener still makes the view clickable, so taps on the sheet are
        // consumed and do not reach views underneath.
        this.root.setOnClickListener(null);
        LinearLayout.LayoutParams maskParams = new LinearLayout.LayoutParams(-1, -1, 1.0f);
        this.maskView = new TextView(activity);
        // The mask fills the height above the sheet, and tapping it dismisses.
        this.maskView.setOnClickListener(new DialogMaskClickListener(this));
        this.root.addView(this.maskView, maskParams);
        this.titleView = new TextView(activity);
        this.titleView.setGravity(17);
        this.titleView.setTextColor(-16777216);
        this.titleView.setTextSize(16.0f);
        this.titleView.getPaint().setFakeBoldText(true);
        this.titleView.setBackgroundColor(-460552);
        this.titleView.setOnClickListener(null);
        // Sizes are in dp scaled by density; at density 2 the title is 132 px tall.
        this.root.addView(this.titleView, -1, (int) (66.0f * density));
        TextView divider = new TextView(activity);
        divider.setBackgroundColor(-2236963);
        // The divider is a fixed 1 px, unscaled.
        this.root.addView(divider, -1, 1);
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(-1);
        body.setPadding((int) (25.0f * density), (int) (20.0f * density), (int) (25.0f * density), (int) (20.0f * density));
        this.root.addView(body, -1, -2);
        this.messageView = new TextView(activity);
        this.messageView.setTextSize(14.0f);
        this.messageView.setTextColor(-11184811);
        this.messageView.setLineSpacing(0.0f, 1.5f);
        this.messageView.setPadding((int) (5.0f * density), (int) (5.0f * density), (int) (5.0f * density), (int) (30.0f * density));
        body.addView(this.messageView, -1, -2);
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(0);
        normalBg.setColor(-1);
        normalBg.setCornerRadius((int) (23.0f * density));
        normalBg.setStroke(2, -3355444);
        GradientDrawable pressBg = new GradientDrawable();
        pressBg.setShape(0);
        pressBg.setColor(-1118482);
        pressBg.setCornerRadius((int) (23.0f * density));
        pressBg.setStroke(2, -3355444);
        StateListDrawable stateDrawable = new StateListDrawable();
        // The first matching state wins, so the empty catch-all must come last; pressed and
        // focused share the darker background.
        stateDrawable.addState(new int[]{16842919}, pressBg);
        stateDrawable.addState(new int[]{16842908}, pressBg);
        stateDrawable.addState(new int[0], normalBg);
        this.confirmButton = new TextView(activity);
        this.confirmButton.setOnClickListener(new DialogConfirmClickListener(this));
        this.confirmButton.setGravity(17);
        this.confirmButton.setTextColor(-13421773);
        this.confirmButton.setTextSize(14.0f);
        this.confirmButton.setBackgroundDrawable(stateDrawable);
        body.addView(this.confirmButton, -1, (int) (46.0f * density));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this.root, new ViewGroup.LayoutParams(-1, -1));
        this.root.setVisibility(View.GONE);
    }
}
