/*
 * Attached by BottomDialog.create to the show animation only. At start it clears the mask; at end
 * it tints the mask and fades it in, guarded by showFinished.
 */
package com.melnevex;

import android.view.animation.Animation;

final class BottomDialogAnimListener implements Animation.AnimationListener {
    final BottomDialog dialog;

    BottomDialogAnimListener(BottomDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        if (!this.dialog.showFinished) {
            this.dialog.showFinished = true;
            this.dialog.maskView.setBackgroundColor(-2013265920);
            this.dialog.maskView.startAnimation(this.dialog.maskAnim);
        }
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Keeps the mask transparent while the panel slides in.
        this.dialog.maskView.setBackgroundColor(0);
    }
}
