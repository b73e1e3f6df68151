/*
 * Shows the device's phone contacts in a list with a letter index strip, and lets the user give a
 * phone number its own avatar image. onCreate wires the list, the index view and the popup, then
 * starts an asynchronous query whose results go to ContactQueryHandler. Setting an avatar goes
 * through launchImageFix, which opens ImageFixActivity; when it returns OK, onActivityResult moves
 * the cropped "temp" file to a file named after the selected contact's number and refreshes that
 * row. onDestroy stops the photo loader, clears pending requests and cached bitmaps, and keeps the
 * list position in a static field.
 */
package com.melnevex;

import android.content.AsyncQueryHandler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactActivity extends BaseActivity {

	static final String[] menuItems = new String[] { "设置头像", "来电预览", "删除头像" };

	Handler handler = new AvatarHandler(this);

	ContactLetterView letterView;
	TextView letterNote;
	Bitmap contactPhoto;
	String[] displayNames;
	ListChoicePanel popupPanel = new ListChoicePanel();
	List<PhotoRequest> pendingItems = new ArrayList<PhotoRequest>();
	List<ContactInfo> contacts = new LinkedList<ContactInfo>();
	HashMap<String, Integer> nameMap = new HashMap<String, Integer>();
	PhotoLoaderThread backgroundTask;
	ListView contactList;
	BaseAdapter adapter;
	SharedPreferences prefs;
	private AsyncQueryHandler queryHandler;
	Pattern letterPattern = Pattern.compile("^[A-Za-z]+$");
	/**
	 * Static, so the value outlives this activity instance; onDestroy copies currentIndex into it.
	 */
	static int savedPosition;
	static int listPosition;
	int selectedPosition;
	int currentIndex;

	// Index letter for a name: its first character upper-cased if it is a Latin letter, otherwise "#"
	static String getSortLetter(ContactActivity activity, String name) {
		String letter;
		if (name != null && name.trim().length() != 0) {
			// The name is trimmed before its first character is taken, so "  bob" gives "B", while
			// "张三", "" or null give "#".
			char first = name.trim().substring(0, 1).charAt(0);
			letter = activity.letterPattern.matcher(String.valueOf(first)).matches()
					? String.valueOf(first).toUpperCase() : "#";
		} else {
			letter = "#";
		}
		return letter;
	}

	public static String toPinyin(String result) {
		// Tokens of type 2 add their text unchanged and all others add their pinyin; the joined
		// string is lower-cased, and a null or empty token list gives "".
		ArrayList tokens = PinyinConverter.getInstance().convert(result);
		StringBuilder builder = new StringBuilder();
		if ((tokens != null) && (tokens.size() > 0)) {
			Iterator it = tokens.iterator();

			while (it.hasNext()) {
				PinyinToken token = (PinyinToken) it.next();
				if (token.type == 2) {
					builder.append(token.text);
				} else {
					builder.append(token.pinyin);
				}
			}
		}
		return builder.toString().toLowerCase();
	}

	final void launchImageFix() {
		int width = getResources().getDisplayMetrics().widthPixels;
		// The crop width is fixed at 480 and the height keeps the screen's aspect ratio, e.g. a
		// 1080x1920 screen gives 480/1080*1920 = 853.
		int lineWidth = 480;
		int height = (int) (((lineWidth) / (float) width) * getResources()
				.getDisplayMetrics().heightPixels);
		Intent intent = new Intent(getApplicationContext(),
				ImageFixActivity.class);
		intent.putExtra("saveFileName", "temp");
		intent.putExtra("cutImageWidth", lineWidth);
		intent.putExtra("cutImageHeight", height);
		// onActivityResult does not check this request code and acts on any OK result.
		startActivityForResult(intent, 1);
		overridePendingTransition(0, 0);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts true, so events that are not ACTION_DOWN are reported as handled and never reach
		// super.
		boolean r = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				// Back first dismisses the call view, then an open popup, and only then finishes
				// the activity.
				if (CallService.callState == 2) {
					CallService.removeCallView(getApplicationContext());

				} else if (popupPanel.container.isShown()) {
					popupPanel.hide(true);
				} else {
					finish();
				}
				break;
			default:
				r = super.dispatchKeyEvent(event);
			}
		}
		return r;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			try {
				// The crop screen was told to save as "temp", so a successful result is expected
				// to leave that file in the avatar directory.
				File tempFile = new File(AppUtils.showHeadDir + "temp");
				if (!tempFile.exists()) {
					AppUtils.showToast(getApplicationContext(), "设置失败，请检查sdcard");
					return;
				}
				// selectedPosition must still hold the row the user chose before the crop screen
				// opened.
				ContactInfo contact = contacts.get(this.selectedPosition);
				File avatarFile = new File(AppUtils.showHeadDir + contact.number);
				if (tempFile.renameTo(avatarFile)) {
					// The cache entry is dropped and photoQueued cleared so the adapter reloads
					// the new image instead of showing the old bitmap.
					BitmapCache.remove(contact.number);
					contact.photoQueued = false;
					this.adapter.notifyDataSetChanged();
					AppUtils.showToast(getApplicationContext(), "设置成功");
					return;
				}
				AppUtils.showToast(getApplicationContext(), "设置失败");
				return;
			} catch (Exception e) {
				AppUtils.showToast(getApplicationContext(), "设置失败，请检查sdcard");
				return;
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		initTopBar();
		TextView topText = (TextView) findViewById(R.id.top_text);
		topText.setText("联系人头像");
		topText.setPadding((int) (18 * density), 0, 0, 0);
		ImageView imageView = (ImageView) findViewById(R.id.btnBack);
		imageView.setVisibility(View.GONE);
		imageView.setOnClickListener(new FinishClickListener(this));
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			getWindow().addFlags(
					android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		// The avatar directory is created up front, so the crop and the rename in onActivityResult
		// have somewhere to write.
		File file = new File(AppUtils.showHeadDir);
		if (!file.exists())
			file.mkdirs();
		contactList = (ListView) findViewById(R.id.contact_list);
		contactList.setOnItemClickListener(new ContactItemClickListener(this));
		contactList.setOnScrollListener(new LetterIndexScrollListener(this));
		letterView = (ContactLetterView) this.findViewById(R.id.letter_view);
		letterView
				.setOnTouchingLetterChangedListener(new LetterSelectionHandler(
						this));
		float f = getResources().getDisplayMetrics().density;
		Bitmap photo = AppUtils.decodeResource("/res/drawable-xxhdpi/contact.jpg", null);
		// The default photo is cropped to a round bitmap 50dp across.
		this.contactPhoto = AppUtils.toRoundedBitmap(photo, true,
				Math.round(f * 50));
		this.letterNote = (TextView) findViewById(R.id.letter_note);
		this.letterNote.setVisibility(View.GONE);
		Uri peopleUri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = { "display_name", "sort_key" };
		queryHandler = new ContactQueryHandler(this, getContentResolver());
		// Sorting by sort_key with localized collation puts rows in the order the index letters
		// follow.
		queryHandler.startQuery(0, null, peopleUri, projection, null, null,
				"sort_key COLLATE LOCALIZED asc");
		this.popupPanel.initialize(this, new ContactActionListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (contactPhoto != null) {
			contactPhoto.recycle();
			contactPhoto = null;
		}
		if (backgroundTask != null) {
			// Only a flag is set for the loader thread, and the reference is dropped.
			backgroundTask.cancelled = true;
			backgroundTask = null;
		}
		// The list is cleared under its own lock, so this cannot interleave with other code that
		// synchronizes on it.
		synchronized (this.pendingItems) {
			this.pendingItems.clear();
		}
		BitmapCache.recycleAll();
		// A null token removes every pending callback and message, so none runs against the
		// destroyed activity.
		handler.removeCallbacksAndMessages(null);
		savedPosition = currentIndex;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The call view is removed on pause only when the call state is 2 and tryMode is set.
		if (CallService.callState == 2
				&& CallService.tryMode) {
			CallService.removeCallView(getApplicationContext());
		}
	}
}
