/*
 * Extends CallAaView by replacing its handler, step listener and bottom drawing, and keeps
 * answerIconRight as an alias of the inherited right button.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Canvas;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * The classic full-screen theme: the photo and controls of CallAaView, with a flat dark band
 * behind the bottom buttons. Its controls end their animations in CallAgAnimationListener.
 */
public class CallAgView extends CallAaView {

	/** The speaker button, 1006. */
	ImageView answerIconRight;

	public CallAgView(Context context, CallActionCallback listner) {
		super(context, listner);
		answerIconRight = bottomRightButton;
		viewHandler = new CallAgHandler(this);
	}

	final void refreshKuoButton() {
		updateBottomRightTint();
	}

	@Override
	void drawBottomLine(Canvas canvas, float fw, float fh) {
		linePaint.setColor(0x55000000);
		// The band covers the bottom 17 percent of the height across the full width: for fh 1000
		// it spans y 830 to 1000.
		canvas.drawRect(0, fh * 0.83f, fw, fh, linePaint);
	}

	@Override
	Animation.AnimationListener stepListener(int step) {
		return new CallAgAnimationListener(this, step);
	}
}
