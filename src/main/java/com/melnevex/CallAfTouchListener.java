/*
 * Turns a horizontal drag of the slot 0 button into answer and of the slot 1 button into reject.
 * Press records the button's start, size and finger position and fades the opposite swipe text.
 * Move shifts the button with the finger, places the two side labels beside it, and shows the hint
 * texts past twice the button height. Release either commits, sliding a swipe text and a label off
 * and reporting via CallAfAnimationListener, or restores the labels and glides the button back.
 * downX below zero marks no active gesture.
 */
package com.melnevex;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAfTouchListener implements View.OnTouchListener {
    float downX;
    float height;
    String leftHint = "松开接听  ";
    String leftHintSpaced = "  松开接听";
    String rightHint = "松开拒绝  ";
    String rightHintSpaced = "  松开拒绝";
    int slot;
    float startLeft;
    final CallAfView callView;
    float threshold;
    float width;

    public CallAfTouchListener(CallAfView view, int slot) {
        this.callView = view;
        this.slot = slot;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float rx = event.getRawX();
        // Signed horizontal offset from the press, positive when dragged right; vertical finger
        // movement is never used.
        float dragDist = rx - this.downX;
        switch (event.getAction()) {
            case 0:
                this.startLeft = v.getLeft();
                this.height = v.getHeight();
                this.width = v.getWidth();
                this.downX = rx;
                CallAfView.setLabelStyle(this.callView, this.height, -570425345);
                this.callView.acceptSwipeText.clearAnimation();
                this.callView.rejectSwipeText.clearAnimation();
                if (this.slot == 0) {
                    this.callView.leftLabel.setTextColor(-872358656);
                    this.callView.rightLabel.setTextColor(-872358656);
                    this.callView.rejectSwipeText.setVisibility(View.GONE);
                    this.callView.rejectSwipeText.startAnimation(this.callView.fadeOut);
                } else if (this.slot == 1) {
                    this.callView.leftLabel.setTextColor(-855686144);
                    this.callView.rightLabel.setTextColor(-855686144);
                    this.callView.acceptSwipeText.setVisibility(View.GONE);
                    this.callView.acceptSwipeText.startAnimation(this.callView.fadeOut);
                }
                this.callView.invalidate();
                return true;
            case 1:
            case 3:
                if (this.downX < 0.0f) {
                    return true;
                }
                this.downX = -1.0f;
                this.threshold = this.height;
                // The threshold is one button height for gestures of 200 ms or less and two
                // heights for slower ones, so a quick flick commits with a shorter drag. Example:
                // with height 150, a release needs 150 px within 200 ms and 300 px after.
                if (event.getEventTime() - event.getDownTime() > 200) {
                    this.threshold *= 2.0f;
                }
                this.callView.acceptSwipeText.clearAnimation();
                this.callView.rejectSwipeText.clearAnimation();
                if (Math.abs(dragDist) >= this.threshold) {
                    if (this.slot == 0) {
                        this.callView.connectReply();
                        this.callView.listener.onAnswer(false);
                        CallAfView.setLabelStyle(this.callView, this.height, -872358656);
                    } else if (this.slot == 1) {
                        this.callView.listener.onReject(false);
                        CallAfView.setLabelStyle(this.callView, this.height, -855686144);
                        this.callView.rejectSwipeText.setVisibility(View.GONE);
                    }
                    // The slide duration is the gesture's duration clamped to 150–250 ms: 120
                    // becomes 150, 200 stays 200, and 400 becomes 250.
                    int animTime = (int) (event.getEventTime() - event.getDownTime());
                    if (animTime < 250) {
                        if (animTime < 150) {
                            animTime = 150;
                        }
                    } else {
                        animTime = 250;
                    }
                    // Carries the swipe text past the edge on the drag's side: the button width
                    // minus the distance already dragged, plus the start offset and 2 px. Example:
                    // width 200, start 100 and a drag of 80 right give 222; the same drag left
                    // gives -222.
                    float animDist = (this.width - Math.abs(dragDist)) + this.startLeft + 2.0f;
                    if (dragDist < 0.0f) {
                        animDist *= -1.0f;
                    }
                    TranslateAnimation trans = new TranslateAnimation(0.0f, animDist, 0.0f, 0.0f);
                    trans.setDuration(animTime);
                    AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
                    // The fade begins at 600 - animTime, after the slide ends, so the set finishes
                    // at 1100 - animTime ms; for 200 ms that is 900 ms.
                    fade.setStartOffset(600 - animTime);
                    fade.setDuration(500L);
                    AnimationSet animSet = new AnimationSet(true);
                    animSet.addAnimation(trans);
                    animSet.addAnimation(fade);
                    // trans, run on the swipe text, hides both swipe texts when it ends, while the
                    // set, run on a side label, carries the answer or reject report.
                    trans.setAnimationListener(new CallAfAnimationListener(this.callView, 5));
                    if (this.slot == 0) {
                        this.callView.acceptSwipeText.setVisibility(View.VISIBLE);
                        this.callView.acceptSwipeText.startAnimation(trans);
                        animSet.setAnimationListener(new CallAfAnimationListener(this.callView, 1));
                    } else {
                        this.callView.rejectSwipeText.setVisibility(View.VISIBLE);
                        this.callView.rejectSwipeText.startAnimation(trans);
                        animSet.setAnimationListener(new CallAfAnimationListener(this.callView, 2));
                    }
                    this.callView.leftLabel.setVisibility(View.VISIBLE);
                    this.callView.rightLabel.setVisibility(View.VISIBLE);
                    // The left label runs the exit set for a rightward drag and the right label
                    // for a leftward one; the other label is hidden.
                    if (dragDist > 0.0f) {
                        this.callView.rightLabel.setVisibility(View.GONE);
                        this.callView.leftLabel.startAnimation(animSet);
                    } else {
                        this.callView.leftLabel.setVisibility(View.GONE);
                        this.callView.rightLabel.startAnimation(animSet);
                    }
                    // Labels are reset to the arrow texts and default colour after the exit set
                    // has started on one of them.
                    this.callView.leftLabel.setTextColor(-570425345);
                    this.callView.rightLabel.setTextColor(-570425345);
                    this.callView.leftLabel.setText("》");
                    this.callView.rightLabel.setText("《");
                    return true;
                }
                // Below the threshold, the labels go away and both swipe texts return, with the
                // one faded on press fading back in. The margin is restored, and a 250 ms
                // translate from the drag offset makes the button glide home.
                this.callView.leftLabel.setVisibility(View.GONE);
                this.callView.rightLabel.setVisibility(View.GONE);
                this.callView.acceptSwipeText.setVisibility(View.VISIBLE);
                this.callView.rejectSwipeText.setVisibility(View.VISIBLE);
                if (this.slot == 0) {
                    this.callView.rejectSwipeText.startAnimation(this.callView.fadeIn);
                } else if (this.slot == 1) {
                    this.callView.acceptSwipeText.startAnimation(this.callView.fadeIn);
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                params.leftMargin = (int) this.startLeft;
                v.setLayoutParams(params);
                TranslateAnimation trans2 = new TranslateAnimation(dragDist, 0.0f, 0.0f, 0.0f);
                trans2.setDuration(250L);
                v.startAnimation(trans2);
                return true;
            case 2:
                if (this.downX < 0.0f) {
                    return true;
                }
                float newLeft = this.startLeft + dragDist;
                // The hint always uses two heights whatever the gesture time, so a quick flick can
                // commit on release without the hint ever showing.
                this.threshold = this.height * 2.0f;
                if (Math.abs(dragDist) >= this.threshold) {
                    if (this.slot == 0) {
                        this.callView.leftLabel.setText(this.leftHint);
                        this.callView.rightLabel.setText(this.leftHintSpaced);
                    } else if (this.slot == 1) {
                        this.callView.leftLabel.setText(this.rightHint);
                        this.callView.rightLabel.setText(this.rightHintSpaced);
                    }
                } else {
                    this.callView.leftLabel.setText("》");
                    this.callView.rightLabel.setText("《");
                }
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) v.getLayoutParams();
                params2.leftMargin = (int) newLeft;
                v.setLayoutParams(params2);
                FrameLayout.LayoutParams params3 = (FrameLayout.LayoutParams) this.callView.leftLabel.getLayoutParams();
                params3.width = (int) this.width;
                params3.topMargin = v.getTop();
                // The labels sit one button width to each side, shifted further by the start
                // offset. Example: start 100, width 200 and drag +50 give newLeft 150, a left
                // label margin of 150-200-100 = -150 and a right label margin of 150+200+100 =
                // 450.
                params3.leftMargin = (int) ((newLeft - this.width) - this.startLeft);
                this.callView.leftLabel.setLayoutParams(params3);
                FrameLayout.LayoutParams params4 = (FrameLayout.LayoutParams) this.callView.rightLabel.getLayoutParams();
                params4.width = (int) this.width;
                params4.topMargin = v.getTop();
                params4.leftMargin = (int) ((newLeft + this.width) + this.startLeft);
                this.callView.rightLabel.setLayoutParams(params4);
                this.callView.rightLabel.setVisibility(View.VISIBLE);
                this.callView.leftLabel.setVisibility(View.VISIBLE);
                return true;
            default:
                return true;
        }
    }
}
