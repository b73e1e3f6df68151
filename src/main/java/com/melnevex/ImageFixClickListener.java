/*
 * Handles the image editing screen's buttons and ignores every click while a worker thread is
 * busy. image_top_btn toggles the white frame and its label, image_info shows the sizes,
 * image_sure calls saveImage(1), and image_back finishes with RESULT_CANCELED.
 */
package com.melnevex;

import android.app.Activity;
import android.view.View;

final class ImageFixClickListener implements View.OnClickListener {

	final ImageFixActivity activity;

	ImageFixClickListener(ImageFixActivity imageFixActivity) {
		super();
		activity = imageFixActivity;
	}

	@Override
	public final void onClick(View v) {
		if (activity.mImageFixWorkerThread == null) {
			switch (v.getId()) {
				case R.id.image_top_btn:
					activity.imageView.setWhiteFrame(!activity.imageView.whiteFrame);
					activity.updateTopButtonText();
					break;
				case R.id.image_info:
					// The format is "croppedW*croppedH - originalW*originalH", for example
					// "480*853 - 1200*900".
					activity.infoText.setText(activity.croppedBitmap.getWidth() + "*" + activity.croppedBitmap.getHeight() + " - " + activity.originalWidth + "*" + activity.originalHeight);
					break;
				case R.id.image_sure:
					activity.saveImage(1);
					break;
				case R.id.image_back:
					if (activity.mImageFixWorkerThread == null) {
						activity.finishWithResult(Activity.RESULT_CANCELED);
					}
					break;
			}
		}
	}
}
