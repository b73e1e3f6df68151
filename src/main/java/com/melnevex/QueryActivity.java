/*
 * Number-location lookup screen with an on-screen keypad. Digits build up input, query asks
 * PhoneLocator for the place and shows number and place, and one QueryKeypadClickListener serves
 * the digit, paste, delete, query and result views. A Handler-backed PhoneQuery worker is made
 * with the activity and cancelled in onDestroy. saveNumber is a static helper that appends a
 * number's location to a text file per three-digit prefix under external storage.
 */
package com.melnevex;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

public class QueryActivity extends BaseActivity {
	/**
	 * input holds at most 20 digits; resultShown marks that a result is on screen, so the next
	 * digit starts a new number.
	 */
	String input = "";
	String location = "";
	boolean resultShown = false;
	
	TextView resultView;
	TextView inputView;
	TextView noteView;
	
	PhoneQuery worker;
	QueryKeypadClickListener keyListener;
	
	private Handler handler;
	/**
	 * Built once when the class loads, from the external storage directory.
	 */
	static final String dataDir = Environment.getExternalStorageDirectory()+"/SelfLocation/";
	
	/**
	 * Handler, worker and key listener are built here, before onCreate binds any view to them.
	 */
	public QueryActivity() {
		this.handler = new QueryHandler(this);
		this.worker = new PhoneQuery(this.handler);
		this.keyListener = new QueryKeypadClickListener(this);
	}
	
	/**
	 * The file is named by the first three digits and each line holds the rest of the number, then
	 * the location, then CRLF; e.g. 13912345678 goes to file 139 as 12345678 followed by the
	 * place. Returns false on any exception, including a number shorter than three characters.
	 */
	public static boolean saveNumber(final String number, final String location) {
		boolean r=true;
		try {
			final String pre = number.substring(0, 3);
			final String end = number.substring(3);
			
			final File dir = new File(QueryActivity.dataDir);
			if(!dir.exists()){
				dir.mkdirs();
			}
			final File file = new File(QueryActivity.dataDir + pre);
			if (!file.exists()) {
				file.createNewFile();
			}
			boolean save = true;
			final FileInputStream stream = new FileInputStream(file);
			final BufferedReader reader = new BufferedReader(
					new InputStreamReader(stream));
			final char[] buffer = new char[stream.available()];
			reader.read(buffer);
			// A substring search: if the remainder appears anywhere in the file, nothing is
			// written.
			if ((new String(buffer)).trim().indexOf(end) >= 0) {
				save = false;
			}
			reader.close();
			stream.close();
			if (save) {
				// Opened in append mode, so earlier lines are kept.
				final String content = end + location + "\r\n";
				final FileOutputStream outputStream = new FileOutputStream(file,
						true);
				outputStream.write(content.getBytes());
				outputStream.flush();
				outputStream.close();
			}
		} catch (final Exception e) {
			r=false;
		}
		return r;
	}

	final void appendDigit(final int digit) {
		// Typing after a result first clears the old number and result.
		if (resultShown) {
			location = "";
			input = "";
			resultView.setText("");
			resultShown = false;
		}
		if (input.length() < 20) {
			setInput(input + digit);
		}
	}

	/**
	 * Replaces the input, shows the digit count or a hint when empty, and clears any shown result.
	 */
	final void setInput(final String value) {
		input = value;
		inputView.setText(input);
		if (input.length() == 0) {
			noteView.setText("输入城市区号、手机前7位、特殊号码");
			resultShown = true;
		} else {
			noteView.setText("已输入 " + input.length() + " 位");
		}
		location = "";
		resultView.setText("");
		resultShown = false;
	}

	final void query() {
		// Fewer than three digits shows a prompt instead of running a lookup.
		if (input.length() < 3) {
			noteView.setText("请正确输入号码");
		} else {
			resultShown = true;
			location = PhoneLocator.getInstance(getApplicationContext()).lookup(input, false);
			// An empty lookup result becomes the unknown-location text.
			if (location.length() == 0) {
				location = "未知归属地";
			}
			
			String tel = input;
			// When PhoneLocator finds a mobile number in the input, only its first seven digits
			// are shown, except for 13800138000, which is shown in full.
			final String t=PhoneLocator.findMobileNumber(input);
			if(t!=null && !input.equals("13800138000")){
				tel=t.substring(0, 7);
			}
			
			// A result starting with 0 is split at its first space into area code and place; e.g.
			// 010 then a place shows 010 as the number and the place with the area-code label.
			if (location.startsWith("0")) {
				final int pos = location.indexOf(" ");
				if (pos > 0) {
					tel = location.substring(0, pos);
					location = location.substring(pos + 1)+ "  区号";
				}
			}
			resultView.setText(tel + "\n" + location);
			// The hint depends on whether the location text contains the unknown marker.
			if (location.contains("未知")) {
				noteView.setText("本地无数据，可试试在线查询");
			} else {
				noteView.setText("本地查询到，点击结果可复制");
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query);
		this.initTopBar();
		TextView topText=(TextView)this.findViewById(R.id.top_text);
		topText.setText("归属地查询");
		topText.setPadding((int) (18 * density), 0, 0, 0);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        btnBack.setVisibility(View.GONE);
        btnBack.setOnClickListener(new QueryCloseClickListener(this));
        TextView queryOnline = (TextView) findViewById(R.id.number_online);
        queryOnline.setOnClickListener(new QueryButtonClickListener(this));
		noteView = (TextView) findViewById(R.id.number_note);
		resultView = (TextView) findViewById(R.id.number_result);
		resultView.setOnClickListener(this.keyListener);

		inputView = (TextView) findViewById(R.id.number_input);
		// Starts empty so the input hint is shown.
		setInput("");

		final TextView key1 = (TextView) findViewById(R.id.number_1);
		final TextView key2 = (TextView) findViewById(R.id.number_2);
		final TextView key3 = (TextView) findViewById(R.id.number_3);
		final TextView key4 = (TextView) findViewById(R.id.number_4);
		final TextView key5 = (TextView) findViewById(R.id.number_5);
		final TextView key6 = (TextView) findViewById(R.id.number_6);
		final TextView key7 = (TextView) findViewById(R.id.number_7);
		final TextView key8 = (TextView) findViewById(R.id.number_8);
		final TextView key9 = (TextView) findViewById(R.id.number_9);
		final TextView key0 = (TextView) findViewById(R.id.number_0);
		final TextView keyPaste = (TextView) findViewById(R.id.number_clip);
		final TextView keyDelete = (TextView) findViewById(R.id.number_delete);
		final TextView keyQuery = (TextView) findViewById(R.id.number_query);

		key1.setOnClickListener(this.keyListener);
		key2.setOnClickListener(this.keyListener);
		key3.setOnClickListener(this.keyListener);
		key4.setOnClickListener(this.keyListener);
		key5.setOnClickListener(this.keyListener);
		key6.setOnClickListener(this.keyListener);
		key7.setOnClickListener(this.keyListener);
		key8.setOnClickListener(this.keyListener);
		key9.setOnClickListener(this.keyListener);

		key0.setOnClickListener(this.keyListener);
		keyPaste.setOnClickListener(this.keyListener);
		keyDelete.setOnClickListener(this.keyListener);
		keyQuery.setOnClickListener(this.keyListener);
		// Long-press on delete has its own listener, separate from the tap handler.
		keyDelete.setOnLongClickListener(new QueryLongClickListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.worker.cancel();
	}
}
