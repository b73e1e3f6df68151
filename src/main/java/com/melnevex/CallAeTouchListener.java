/*
 * Turns a drag on one of three round buttons into an action: slot 0 answers, 1 rejects and 2
 * hides. On press it records the start position, shows that slot's ring, and slides the other two
 * buttons and the text container away. On move the button follows the finger, and the ring texts
 * switch once the straight-line drag passes the threshold. On release it either commits, with an
 * end-of-animation follow-up, or restores every view and glides the button back. downX below zero
 * marks that no gesture is active.
 */
package com.melnevex;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAeTouchListener implements View.OnTouchListener {
    float buttonWidth;
    float downX;
    float downY;
    int slot;
    float startLeft;
    float startTop;
    final CallAeView callView;
    /**
     * Pixel distance from the press point needed to commit; reset on every press.
     */
    float threshold;

    public CallAeTouchListener(CallAeView view, int slot) {
        this.callView = view;
        this.slot = slot;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float rx = event.getRawX();
        float ry = event.getRawY();
        // offsets are taken before the release branch resets the down position
        float dx = rx - this.downX;
        float dy = ry - this.downY;
        // Euclidean distance, so diagonal drags count fully. Example: 120 right and 50 down gives
        // sqrt(14400 + 2500) = 130.
        float dragDist = (float) Math.sqrt((dx * dx) + (dy * dy));
        switch (event.getAction()) {
            case 0:
                this.startLeft = v.getLeft();
                this.startTop = v.getTop();
                this.buttonWidth = v.getWidth();
                // The default is haloInsetSmall; slot 0 overrides it with haloInset just below.
                this.threshold = this.callView.haloInsetSmall;
                this.downX = rx;
                this.downY = ry;
                // Clearing these first stops any glide-back still running from an earlier gesture.
                this.callView.yesButton.clearAnimation();
                this.callView.noButton.clearAnimation();
                this.callView.hideButton.clearAnimation();
                if (this.slot == 0) {
                    this.threshold = this.callView.haloInset;
                    this.callView.yesRing.setVisibility(View.VISIBLE);
                    this.callView.yesRing.startAnimation(this.callView.noteShowAnim);
                    this.callView.noButton.setVisibility(View.GONE);
                    this.callView.hideButton.setVisibility(View.GONE);
                    this.callView.noButton.startAnimation(this.callView.slideHide2Anim);
                    this.callView.hideButton.startAnimation(this.callView.slideHide2Anim);
                } else if (this.slot == 1) {
                    this.callView.noRing.setVisibility(View.VISIBLE);
                    this.callView.noRing.startAnimation(this.callView.noteShowAnim);
                    this.callView.yesButton.setVisibility(View.GONE);
                    this.callView.hideButton.setVisibility(View.GONE);
                    this.callView.yesButton.startAnimation(this.callView.slideHideAnim);
                    this.callView.hideButton.startAnimation(this.callView.slideHide2Anim);
                } else {
                    this.callView.hideRing.setVisibility(View.VISIBLE);
                    this.callView.hideRing.startAnimation(this.callView.noteShowAnim);
                    this.callView.yesButton.setVisibility(View.GONE);
                    this.callView.noButton.setVisibility(View.GONE);
                    this.callView.yesButton.startAnimation(this.callView.slideHideAnim);
                    this.callView.noButton.startAnimation(this.callView.slideHide2Anim);
                }
                this.callView.textContainer.setVisibility(View.GONE);
                this.callView.textContainer.startAnimation(this.callView.infoHideAnim);
                this.callView.invalidate();
                return true;
            case 1:
            case 3:
                // A second up or cancel after the gesture has ended is ignored.
                if (this.downX < 0.0f) {
                    return true;
                }
                // Marks the gesture finished, so move events are dropped until the next press.
                this.downX = -1.0f;
                this.downY = -1.0f;
                this.callView.yesRing.clearAnimation();
                this.callView.noRing.clearAnimation();
                this.callView.hideRing.clearAnimation();
                this.callView.yesButton.clearAnimation();
                this.callView.noButton.clearAnimation();
                this.callView.hideButton.clearAnimation();
                // On commit each slot tints its ring and fades it out on noteHideAnim with a
                // listener coded 1, 2 or 3. Slots 0 and 1 also report with false at once, and the
                // listener reports again with true when the fade ends. Slot 2 is reported only
                // through onHide at the end.
                if (dragDist >= this.threshold) {
                    if (this.slot == 0) {
                        this.callView.connectReply();
                        this.callView.listener.onAnswer(false);
                        ((GradientDrawable) this.callView.yesRing.getBackground()).setColor(-16720640);
                        this.callView.yesRing.startAnimation(this.callView.noteHideAnim);
                        this.callView.noteHideAnim.setAnimationListener(new CallAeAnimationListener(this.callView, 1));
                        // The text container returns only when yesHide is false; otherwise it
                        // stays hidden after answering.
                        if (!this.callView.yesHide) {
                            this.callView.textContainer.setVisibility(View.VISIBLE);
                            this.callView.textContainer.startAnimation(this.callView.infoShowAnim);
                        }
                    } else if (this.slot == 1) {
                        ((GradientDrawable) this.callView.noRing.getBackground()).setColor(-48128);
                        this.callView.listener.onReject(false);
                        this.callView.noRing.startAnimation(this.callView.noteHideAnim);
                        this.callView.noteHideAnim.setAnimationListener(new CallAeAnimationListener(this.callView, 2));
                        this.callView.noButton.setVisibility(View.GONE);
                    } else {
                        ((GradientDrawable) this.callView.hideRing.getBackground()).setColor(-7816227);
                        this.callView.hideRing.startAnimation(this.callView.noteHideAnim);
                        this.callView.noteHideAnim.setAnimationListener(new CallAeAnimationListener(this.callView, 3));
                        this.callView.hideButton.setVisibility(View.GONE);
                    }
                } else {
                    // Below the threshold, every ring is hidden, all three buttons and the text
                    // come back, and the two buttons that slid away on press slide back in.
                    this.callView.textContainer.setVisibility(View.VISIBLE);
                    this.callView.textContainer.startAnimation(this.callView.infoShowAnim);
                    this.callView.yesRing.setVisibility(View.GONE);
                    this.callView.noRing.setVisibility(View.GONE);
                    this.callView.hideRing.setVisibility(View.GONE);
                    this.callView.yesButton.setVisibility(View.VISIBLE);
                    this.callView.noButton.setVisibility(View.VISIBLE);
                    this.callView.hideButton.setVisibility(View.VISIBLE);
                    if (this.slot == 0) {
                        this.callView.noButton.startAnimation(this.callView.slideShow2Anim);
                        this.callView.hideButton.startAnimation(this.callView.slideShow2Anim);
                    } else if (this.slot == 1) {
                        this.callView.yesButton.startAnimation(this.callView.slideShowAnim);
                        this.callView.hideButton.startAnimation(this.callView.slideShow2Anim);
                    } else {
                        this.callView.yesButton.startAnimation(this.callView.slideShowAnim);
                        this.callView.noButton.startAnimation(this.callView.slideShow2Anim);
                    }
                    // The margins return to the press position at once, and a 250 ms translate
                    // from the drag offset to zero makes the button appear to glide home. Example:
                    // released 80 right and 30 up, it is first drawn there and then eases back.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v.getLayoutParams();
                    params.leftMargin = (int) this.startLeft;
                    params.topMargin = (int) this.startTop;
                    v.setLayoutParams(params);
                    TranslateAnimation trans = new TranslateAnimation(dx, 0.0f, dy, 0.0f);
                    trans.setDuration(250L);
                    v.startAnimation(trans);
                    return true;
                }
                return true;
            case 2:
                if (this.downX < 0.0f) {
                    return true;
                }
                // The press position plus the raw finger offset keeps the button under the finger
                // wherever inside it the press landed.
                float newLeft = this.startLeft + (rx - this.downX);
                float newTop = this.startTop + (ry - this.downY);
                // All three rings get the hint text past the threshold and go blank below it,
                // though only the pressed slot's ring is visible.
                if (dragDist >= this.threshold) {
                    this.callView.yesRing.setText("松开\n接听");
                    this.callView.noRing.setText("松开\n拒绝");
                    this.callView.hideRing.setText("松开\n隐藏");
                } else {
                    this.callView.yesRing.setText("");
                    this.callView.noRing.setText("");
                    this.callView.hideRing.setText("");
                }
                FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) v.getLayoutParams();
                params2.leftMargin = (int) newLeft;
                params2.topMargin = (int) newTop;
                v.setLayoutParams(params2);
                return true;
            default:
                return true;
        }
    }
}
