/*
 * Lets the user pick an image and crop it to a size given by the caller, to be saved under a
 * caller-given file name. onCreate checks the saveFileName, cutImageWidth and cutImageHeight
 * extras and finishes at once if any is missing or not positive; otherwise it opens the system
 * image picker. onActivityResult decodes the picked image at a reduced sample size, hands it and
 * the crop size to ImageFixView, and shows the editing layout. Saving runs on an
 * ImageFixWorkerThread that saveImage starts once. Back, and every early exit, goes through
 * finishWithResult, which lets only the first call set a result.
 */
package com.melnevex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

public class ImageFixActivity extends BaseActivity {

	boolean zoomMode = true;
	float zoomLevel = 0;
	ImageFixWorkerThread mImageFixWorkerThread;
	float density2;
	int screenWidth;
	int screenHeight;
	ImageFixView imageView;
	LinearLayout bottomButtons;
	TextView infoText;
	TextView sureButton;
	TextView slideTitle;
	TextView topButton;
	TextView slider;
	ImageView backButton;
	float sliderRange;
	RelativeLayout fixLayout;
	Bitmap croppedBitmap;
	String saveFileName;
	int originalWidth;
	int originalHeight;
	ImageFixClickListener clickListener = new ImageFixClickListener(this);
	int cutWidth;
	int cutHeight;
	boolean finished;
	Handler handler = new ImageFixHandler(this);
	int mode;

	/**
	 * Returns 1 when a bitmap was decoded, -1 when the bounds pass reports no size, and 0 when
	 * decoding returns null or any exception is thrown. The stream is opened twice because the
	 * bounds-only pass consumes the first one.
	 */
	private int decodeImage(Uri uri) {
		int result = 0;
		try {
			InputStream stream = getContentResolver().openInputStream(uri);
			float screenWidth = getResources().getDisplayMetrics().widthPixels;
			float screenHeight = getResources().getDisplayMetrics().heightPixels;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(stream, null, options);
			stream.close();
			originalWidth = options.outWidth;
			originalHeight = options.outHeight;
			float w = options.outWidth * 1f / screenWidth;
			float h = options.outHeight * 1f / screenHeight;
			float scale = 1;
			if (w <= 0 || h <= 0) {
				result = -1;
			} else {
				// sample size chosen from how much larger than the screen the image is
				if (h > 1.5F && w > 1.5F) {
					// e.g. a 4000x3000 image on a 1080x1920 screen gives w≈3.70 and h≈1.56; both
					// exceed 1.5, and the larger, 3.70, is over 3, so the sample size is 4.
					float radio = Math.max(w, h);
					if (radio > 6) {
						scale = 8;
					} else if (radio > 3) {
						scale = 4;
					} else {
						scale = 2;
					}
				} else if (h > 1.7F) {
					if (w > 1.3F) {
						if (h > 4) {
							scale = 4;
						} else {
							scale = 2;
						}
					} else {
						if (h > 3) {
							scale = 2;
						} else {
							scale = 1;
						}
					}
				} else {
					if (w > 1.7F) {
						if (h > 1.2F) {
							if (w > 4) {
								scale = 4;
							} else {
								scale = 2;
							}
						} else {
							if (w > 3) {
								scale = 2;
							} else {
								scale = 1;
							}
						}
					}
				}
				// A scale of 1 leaves inSampleSize at its default, so the image is decoded at full
				// size.
				if (scale >= 2) {
					options.inSampleSize = (int) scale;
				}
				options.inJustDecodeBounds = false;
				options.inTargetDensity = (new TypedValue()).density;
				stream = getContentResolver().openInputStream(uri);
				croppedBitmap = BitmapFactory.decodeStream(stream, null, options);
				stream.close();
				if (croppedBitmap != null) {
					result = 1;
				}
			}

		} catch (Exception e) {
		}
		return result;
	}

	final void finishWithResult(int resultCode) {
		// Repeat calls are ignored, so the result is set and finish requested only once.
		if (!finished) {
			finished = true;
			setResult(resultCode, null);
			finish();
		}
	}

	final void updateZoomLabel() {
		// In zoom mode zoomLevel is rounded to steps of 0.01, otherwise to steps of 0.02. For
		// example, 0.25 in zoom mode gives level 25, and 0.1 in blur mode gives level 5.
		int scale = zoomMode ? 100 : 50;
		int level = Math.round((int) (zoomLevel * scale * 100) / 100.0F);
		zoomLevel = level * 1.0f / scale;
		if (level == 0) {
			if (zoomMode) {
				slideTitle.setText("缩放");
			} else {
				slideTitle.setText("模糊");
			}
		} else {
			slideTitle.setText("" + level);
		}
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) slider
				.getLayoutParams();
		// The slider's left margin runs from 66dp at level 0 across sliderRange at level 1.
		param.leftMargin = (int) (66 * density2 + zoomLevel * sliderRange);
		slider.setLayoutParams(param);
		((RelativeLayout) slider.getParent()).postInvalidate();
	}

	final void saveImage(int workMode) {
		// While a worker is set, further save requests are ignored.
		if (this.mImageFixWorkerThread == null) {
			AppUtils.showToast(getApplicationContext(), "保存中");
			this.mImageFixWorkerThread = new ImageFixWorkerThread(this,
					workMode);
			this.mImageFixWorkerThread.start();
		}
	}

	final void updateTopButtonText() {
		if (imageView.whiteFrame)
			topButton.setText("白框");
		else {
			topButton.setText("红框");
		}
	}

	final void refreshView() {
		imageView.invalidate();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean r = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back is consumed even while a save blocks it. Other keys and non-down actions
				// go on to the window.
				if (mImageFixWorkerThread == null) {
					finishWithResult(RESULT_CANCELED);
				}
				r = true;
				break;
			default:
				break;
			}
		}
		return r || super.dispatchKeyEvent(event);
	}

	final void startDefaultSave() {
		saveImage(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// The editor is shown fullscreen once an image has come back from the picker.
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			int t = decodeImage(data.getData());
			// 1 shows the editor, -1 and 0 show a toast and return RESULT_CANCELED to the caller.
			if (t > 0) {
				imageView.setSourceBitmap(croppedBitmap);
				imageView.setDesSize(cutWidth, cutHeight);
				fixLayout.setVisibility(View.VISIBLE);
				mode = 0;
				if (mode == 0) {
					infoText.setText("裁剪区域");
					sureButton.setText("裁剪");
				} else {
					imageView.showBlurEffect();
					imageView.invalidate();
					zoomMode = false;
					zoomLevel = 0.1f;
					updateZoomLabel();
					infoText.setText("模糊效果");
					sureButton.setText("保存");
				}
			} else if (t == -1) {
				AppUtils.showToast(getApplicationContext(), "请选择图片");
				finishWithResult(RESULT_CANCELED);
			} else if (t == 0) {
				AppUtils.showToast(getApplicationContext(), "获取失败");
				finishWithResult(RESULT_CANCELED);
			}
		} else {
			// If the picker is cancelled or fails, the caller gets RESULT_CANCELED.
			finishWithResult(RESULT_CANCELED);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_fix);
		density2 = getResources().getDisplayMetrics().density;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		imageView = (ImageFixView) findViewById(R.id.image_bg);
		fixLayout = (RelativeLayout) findViewById(R.id.image_fix);
		fixLayout.setVisibility(View.GONE);
		infoText = (TextView) findViewById(R.id.image_info);
		bottomButtons = (LinearLayout) findViewById(R.id.image_sure_btn);
		sureButton = (TextView) findViewById(R.id.image_sure);
		backButton = (ImageView) findViewById(R.id.image_back);
		sureButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		infoText.setOnClickListener(clickListener);
		topButton = (TextView) findViewById(R.id.image_top_btn);
		topButton.setOnClickListener(clickListener);
		topButton.setVisibility(View.VISIBLE);
		updateTopButtonText();
		// The track width is the screen width less 66, 20 and 30dp, e.g. a 1080px screen at
		// density 3 gives 1080-198-60-90 = 732px.
		sliderRange = screenWidth - 66 * density2 - 20 * density2 - 30
				* density2;
		slideTitle = (TextView) findViewById(R.id.image_slide_title);
		slider = (TextView) findViewById(R.id.image_slide);
		slider.setOnTouchListener(new ImageFixTouchListener(this));
		updateZoomLabel();
		Intent intent = getIntent();
		boolean success = false;
		if (intent != null) {
			saveFileName = intent.getStringExtra("saveFileName");
			if (saveFileName == null || saveFileName.length() == 0) {
				success = false;
			} else {
				success = true;
			}
			cutWidth = intent.getIntExtra("cutImageWidth", 0);
			cutHeight = intent.getIntExtra("cutImageHeight", 0);
			// A crop size that is zero or negative, including a missing extra, ends the activity
			// without opening the picker.
			if (cutWidth <= 0 || cutHeight <= 0) {
				success = false;
			}
			if (success) {
				Intent pickIntent = new Intent();
				pickIntent.setType("image/*");
				pickIntent.setAction("android.intent.action.GET_CONTENT");
				startActivityForResult(pickIntent, 1);
				AppUtils.showToast(this, "选择图片进行裁剪");
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The decoded bitmap is recycled here, and the view frees the bitmaps it derived from it.
		if (croppedBitmap != null) {
			croppedBitmap.recycle();
			croppedBitmap = null;
		}
		imageView.recycleBitmaps();
	}
}
