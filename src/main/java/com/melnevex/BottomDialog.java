/*
 * Builds a bottom dialog as a full-screen overlay added to the activity's content view. From top
 * to bottom it holds a tappable mask that fills the spare space, a title strip, a divider, and a
 * white body with a message and a rounded button. create must run before show or dismiss, because
 * both read root and the animations it sets up. show fills in the texts, records the caller's id
 * and slides the panel in; BottomDialogAnimListener then tints the mask. A tap on the mask
 * dismisses the dialog, and a tap on the button passes the recorded id to the SelectionListener.
 */
package com.melnevex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class BottomDialog {
    /**
     * Outer vertical layout, added to the content view with match_parent in both directions, so
     * the mask plus panel cover the whole screen.
     */
    LinearLayout root;
    SelectionListener listener;
    /**
     * Id from the last accepted show call, handed unchanged to listener.onItemSelected when the
     * button is tapped.
     */
    int index;
    TextView titleView;
    TextView messageView;
    TextView confirmButton;
    TextView maskView;
    /**
     * Set true by show; the mask click listener dismisses only once this is set.
     */
    boolean visible;
    /**
     * Reset by show; the animation listener sets it on the first show-animation end, so the mask
     * tint is applied once per show.
     */
    boolean showFinished;
    private Animation showAnim;
    private Animation hideAnim;
    /**
     * Played on the mask after the show animation ends; it has no listener of its own.
     */
    Animation maskAnim;

    /**
     * isShown is false while root is GONE, so repeated calls do nothing; the mask colour is
     * cleared so no tint remains behind.
     */
    final void dismiss() {
        if (this.root.isShown()) {
            this.root.setVisibility(View.GONE);
            this.maskView.setBackgroundColor(0);
            this.root.startAnimation(this.hideAnim);
        }
    }

    final void show(int dialogId, String dialogTitle, String dialogContent, String buttonText) {
        // While the dialog is already visible the call is ignored entirely, so neither the id nor
        // the texts are replaced.
        if (this.root.getVisibility() != View.VISIBLE) {
            this.index = dialogId;
            this.visible = true;
            this.titleView.setText(dialogTitle);
            this.messageView.setText(dialogContent);
            this.confirmButton.setText(buttonText);
            this.root.setVisibility(View.VISIBLE);
            this.root.startAnimation(this.showAnim);
            // Cleared after the animation has started; the end callback comes later, so it still
            // sees false and tints the mask.
            this.showFinished = false;
        }
    }
 
    final void create(Activity activity, SelectionListener selectionListener) {
        this.maskAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show2);
        this.hideAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_hide);
        this.showAnim = AnimationUtils.loadAnimation(activity, R.anim.choose_show);
        // Only the show animation has a listener; hiding never touches the mask tint through a
        // callback.
        this.showAnim.setAnimationListener(new BottomDialogAnimListener(this));
        this.listener = selectionListener;
        // Converts dp to pixels: at density 2.0 the 66 dp title becomes 132 px and the 46 dp
        // button 92 px.
        float density = activity.getResources().getDisplayMetrics().density;
        this.root = new LinearLayout(activity);
        this.root.setOrientation(LinearLayout.VERTICAL);
        // Setting even a null click listener makes the view clickable, so taps on the panel are
        // consumed and don't reach the activity's views below.
        this.root.setOnClickListener(null);
        // Weight 1 lets the mask take whatever height the title, divider and body leave over,
        // which pushes the panel to the bottom.
        LinearLayout.LayoutParams maskParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        this.maskView = new TextView(activity);
        this.maskView.setOnClickListener(new DialogMaskClickListener(this));
        this.root.addView(this.maskView, maskParams);
        this.titleView = new TextView(activity);
        this.titleView.setGravity(Gravity.CENTER);
        this.titleView.setTextColor(Color.BLACK);
        this.titleView.setTextSize(16.0f);
        this.titleView.getPaint().setFakeBoldText(true);
        this.titleView.setBackgroundColor(0xfff8f8f8);
        this.titleView.setOnClickListener(null);
        this.root.addView(this.titleView, LinearLayout.LayoutParams.MATCH_PARENT, (int) (66.0f * density));
        TextView divider = new TextView(activity);
        divider.setBackgroundColor(0xffdddddd);
        // One raw pixel high, not scaled by density.
        this.root.addView(divider, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(Color.WHITE);
        body.setPadding((int) (25.0f * density), (int) (20.0f * density), (int) (25.0f * density), (int) (20.0f * density));
        this.root.addView(body, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.messageView = new TextView(activity);
        this.messageView.setTextSize(14.0f);
        this.messageView.setTextColor(0xff555555);
        this.messageView.setLineSpacing(0.0f, 1.5f);
        // The 30 dp bottom padding separates the message from the button.
        this.messageView.setPadding((int) (5.0f * density), (int) (5.0f * density), (int) (5.0f * density), (int) (30.0f * density));
        body.addView(this.messageView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        GradientDrawable normalBg = new GradientDrawable();
        normalBg.setShape(GradientDrawable.RECTANGLE);
        normalBg.setColor(Color.WHITE);
        // A radius of 23 dp is half the 46 dp button height, which gives the button fully rounded
        // ends.
        normalBg.setCornerRadius((int) (23.0f * density));
        normalBg.setStroke(2, 0xffcccccc);
        GradientDrawable pressBg = new GradientDrawable();
        pressBg.setShape(GradientDrawable.RECTANGLE);
        pressBg.setColor(0xffeeeeee);
        pressBg.setCornerRadius((int) (23.0f * density));
        pressBg.setStroke(2, 0xffcccccc);
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressBg);
        stateDrawable.addState(new int[]{android.R.attr.state_focused}, pressBg);
        // The empty state set matches any state; StateListDrawable takes the first match, so this
        // fallback must be added after the pressed and focused entries.
        stateDrawable.addState(new int[0], normalBg);
        this.confirmButton = new TextView(activity);
        this.confirmButton.setOnClickListener(new DialogConfirmClickListener(this));
        this.confirmButton.setGravity(Gravity.CENTER);
        this.confirmButton.setTextColor(0xff333333);
        this.confirmButton.setTextSize(14.0f);
        this.confirmButton.setBackgroundDrawable(stateDrawable);
        body.addView(this.confirmButton, LinearLayout.LayoutParams.MATCH_PARENT, (int) (46.0f * density));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(this.root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Starting GONE lets the first show call pass its visibility check.
        this.root.setVisibility(View.GONE);
    }
}
