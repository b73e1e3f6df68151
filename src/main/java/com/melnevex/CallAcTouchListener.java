/*
 * Turns each call button into a draggable handle. On press it hides the other two buttons and
 * shows the ring for this listener's mode. On move it follows the finger by rewriting the view's
 * FrameLayout margins. On release it commits the action if the finger has moved at least threshold
 * pixels, otherwise it restores the layout with a slide-back animation. The drag's start point is
 * kept in fields between events, and touchStartX = -1 marks a finished drag.
 */
package com.melnevex;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

final class CallAcTouchListener implements View.OnTouchListener {
    float itemWidth;
    final CallAcView owner;
    int mode;
    float startLeft;
    float startTop;
    /**
     * Release distance in pixels needed to commit; set again on every press, to ringInset in mode
     * 0 and to ringInsetSmall otherwise.
     */
    float threshold;
    /**
     * Raw screen coordinates of the press; set to -1 after a release so that later UP or CANCEL
     * events without a new DOWN are ignored.
     */
    float touchStartX;
    float touchStartY;

    public CallAcTouchListener(CallAcView view, int mode) {
        owner = view;
        this.mode = mode;
    }

    /**
     * Drags a call button; releasing it at least threshold away triggers it.
     * mode 0 answers, mode 1 rejects, any other mode hides.
     */
    public final boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-relative, so the offset stays correct while the view moves
        // under the finger. dX, dY and distance are computed for every event but used only on MOVE
        // and on UP/CANCEL; on DOWN they still refer to the previous start point. Example: dX 30
        // and dY 40 give a distance of 50.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        float dX = rawX - touchStartX;
        float dY = rawY - touchStartY;
        float distance = (float) Math.sqrt(dX * dX + dY * dY);
        // The action codes are MotionEvent constants: 0 DOWN, 1 UP, 3 CANCEL, 2 MOVE.
        switch (event.getAction()) {
            case 0:
                startLeft = v.getLeft();
                startTop = v.getTop();
                itemWidth = v.getWidth();
                threshold = owner.ringInsetSmall;
                touchStartX = rawX;
                touchStartY = rawY;
                // Clearing the animations first stops any slide-in left over from a previous
                // release, so the buttons start this drag from a steady state.
                owner.answerButton.clearAnimation();
                owner.hangupButton.clearAnimation();
                owner.remindButton.clearAnimation();

                // slideHideAnim is used only on the answer button and slideHide2Anim on the other
                // two, mirroring slideShowAnim and slideShow2Anim on the cancel path.
                if (mode == 0) {
                    threshold = owner.ringInset;
                    owner.answerRing.setVisibility(View.VISIBLE);
                    owner.answerRing.startAnimation(owner.noteShowAnim);
                    owner.hangupButton.setVisibility(View.GONE);
                    owner.remindButton.setVisibility(View.GONE);
                    owner.hangupButton
                            .startAnimation(owner.slideHide2Anim);
                    owner.remindButton
                            .startAnimation(owner.slideHide2Anim);
                } else if (mode == 1) {
                    owner.hangupRing.setVisibility(View.VISIBLE);
                    owner.hangupRing.startAnimation(owner.noteShowAnim);
                    owner.answerButton.setVisibility(View.GONE);
                    owner.remindButton.setVisibility(View.GONE);
                    owner.answerButton
                            .startAnimation(owner.slideHideAnim);
                    owner.remindButton
                            .startAnimation(owner.slideHide2Anim);
                } else {
                    owner.remindRing.setVisibility(View.VISIBLE);
                    owner.remindRing.startAnimation(owner.noteShowAnim);
                    owner.answerButton.setVisibility(View.GONE);
                    owner.hangupButton.setVisibility(View.GONE);

                    owner.answerButton
                            .startAnimation(owner.slideHideAnim);
                    owner.hangupButton
                            .startAnimation(owner.slideHide2Anim);
                }

                // The name text is hidden during the drag only when namePosition is at most 1; the
                // same condition governs restoring it on release.
                if (owner.namePosition <= 1) {
                    owner.textContainer.setVisibility(View.GONE);
                    owner.textContainer
                            .startAnimation(owner.infoHideAnim);
                }

                owner.invalidate();

                break;
            case 1:
            case 3:

                // A negative start means this drag has already ended, so a second UP or CANCEL
                // does nothing.
                if (touchStartX < 0) {
                    break;
                }

                touchStartX = -1;
                touchStartY = -1;

                owner.answerRing.clearAnimation();
                owner.hangupRing.clearAnimation();
                owner.remindRing.clearAnimation();
                owner.answerButton.clearAnimation();
                owner.hangupButton.clearAnimation();
                owner.remindButton.clearAnimation();

                // Commit branch: the mode's ring background is cast to GradientDrawable and
                // recoloured, noteHideAnim plays on it, and its listener gets step code 1, 2 or 3
                // to match the mode. Because noteHideAnim is shared, this replaces any listener
                // set earlier.
                if (distance >= threshold) {
                    if (mode == 0) {
                        owner.connectReply();
                        owner.listener.onAnswer(false);
                        GradientDrawable ringBG = (GradientDrawable) owner.answerRing
                                .getBackground();
                        ringBG.setColor(0xff00dd00);
                        owner.answerRing
                                .startAnimation(owner.noteHideAnim);
                        owner.noteHideAnim
                                .setAnimationListener(new CallAcAnimationListener(
                                        owner, 1));
                        // In answer mode the name text comes back only when yesHidden is false,
                        // whereas the cancel branch restores it whenever namePosition <= 1.
                        if ((!owner.yesHidden)
                                && (owner.namePosition <= 1)) {
                            owner.textContainer.setVisibility(View.VISIBLE);
                            owner.textContainer
                                    .startAnimation(owner.infoShowAnim);
                        }
                    } else if (mode == 1) {
                        GradientDrawable ringBG = (GradientDrawable) owner.hangupRing
                                .getBackground();
                        ringBG.setColor(0xffff4400);
                        owner.listener.onReject(false);
                        owner.hangupRing
                                .startAnimation(owner.noteHideAnim);
                        owner.noteHideAnim
                                .setAnimationListener(new CallAcAnimationListener(
                                        owner, 2));
                        owner.hangupButton.setVisibility(View.GONE);
                    } else {
                        GradientDrawable ringBG = (GradientDrawable) owner.remindRing
                                .getBackground();
                        ringBG.setColor(0xff88bbdd);
                        owner.remindRing
                                .startAnimation(owner.noteHideAnim);
                        owner.noteHideAnim
                                .setAnimationListener(new CallAcAnimationListener(
                                        owner, 3));
                        owner.remindButton.setVisibility(View.GONE);
                    }

                } else {

                    // Cancel branch: everything hidden on DOWN is restored, and each button's
                    // slide-in matches the slide-out it received.
                    if (owner.namePosition <= 1) {
                        owner.textContainer.setVisibility(View.VISIBLE);
                        owner.textContainer.startAnimation(owner.infoShowAnim);
                    }

                    owner.answerRing.setVisibility(View.GONE);
                    owner.hangupRing.setVisibility(View.GONE);
                    owner.remindRing.setVisibility(View.GONE);
                    owner.answerButton.setVisibility(View.VISIBLE);
                    owner.hangupButton.setVisibility(View.VISIBLE);
                    owner.remindButton.setVisibility(View.VISIBLE);

                    if (mode == 0) {
                        owner.hangupButton
                                .startAnimation(owner.slideShow2Anim);
                        owner.remindButton
                                .startAnimation(owner.slideShow2Anim);
                    } else if (mode == 1) {
                        owner.answerButton
                                .startAnimation(owner.slideShowAnim);
                        owner.remindButton
                                .startAnimation(owner.slideShow2Anim);
                    } else {
                        owner.answerButton
                                .startAnimation(owner.slideShowAnim);
                        owner.hangupButton
                                .startAnimation(owner.slideShow2Anim);

                    }

                    // The margins jump back to the start position at once, while the
                    // TranslateAnimation from (dX, dY) to 0 first draws the view at its dragged
                    // offset. The view therefore appears to glide back over 250 ms instead of
                    // snapping. Example: released 30 px right and 40 px down, it is drawn there
                    // and then moves back to its original spot.
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) v
                            .getLayoutParams();
                    params.leftMargin = ((int) startLeft);
                    params.topMargin = ((int) startTop);

                    v.setLayoutParams(params);
                    TranslateAnimation ta = new TranslateAnimation(dX, 0.0F, dY, 0.0F);
                    ta.setDuration(250L);

                    v.startAnimation(ta);
                }
                break;
            case 2:
                if (touchStartX < 0) {
                    break;
                }

                // The new margins are the press-time position plus the finger's offset, so the
                // same point of the view stays under the finger; the cast requires the view's
                // layout params to be FrameLayout.LayoutParams.
                float left = startLeft + dX;
                float top = startTop + dY;
                // Beyond the threshold all three rings show a release prompt; below it their text
                // is cleared, so the prompt follows the distance in both directions.
                if (distance >= threshold) {
                    owner.answerRing.setText("松开\n接听");
                    owner.hangupRing.setText("松开\n拒绝");
                    owner.remindRing.setText("松开\n隐藏");
                } else {

                    owner.answerRing.setText("");
                    owner.hangupRing.setText("");
                    owner.remindRing.setText("");

                }

                FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) v
                        .getLayoutParams();
                lp1.leftMargin = ((int) left);
                lp1.topMargin = ((int) top);

                v.setLayoutParams(lp1);
                break;
        }
        // Returning true for every action consumes the gesture, which keeps MOVE and UP events
        // coming to this listener after DOWN.
        return true;
    }
}
