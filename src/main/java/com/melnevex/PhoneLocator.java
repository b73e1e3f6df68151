/*
 * Answers lookups from one in-memory map, filled from the asset once per process, and falls back
 * to online answers saved on disk for mobile prefixes. lookup reduces the input to digits, then
 * tries a mobile number, an area code and finally the whole digit string as a special number, in
 * that order. getInstance is synchronized, so only one map is built even when first calls overlap;
 * the Context passed on the first call is the one used.
 */
package com.melnevex;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Local number lookup: the bundled asset "location" (a 7-digit mobile prefix, an area code or a
 * special number, a space, then its place) and the online answers QueryActivity.saveNumber keeps.
 */
public final class PhoneLocator {

	private static PhoneLocator instance;

	/**
	 * The key is the text before a line's first space and the value is the trimmed rest. A later
	 * line with the same key replaces an earlier one.
	 */
	final HashMap<String, String> places = new HashMap<String, String>();

	private PhoneLocator(Context context) {
		// A read failure keeps whatever was loaded so far, possibly nothing, so lookups then give
		// "" or fall back to saved answers.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("location"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				int space = line.indexOf(' ');
				if (space > 0) {
					places.put(line.substring(0, space), line.substring(space + 1).trim());
				}
			}
			reader.close();
		} catch (Exception e) {
		}
	}

	static synchronized PhoneLocator getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneLocator(context);
		}
		return instance;
	}

	/**
	 * Gives "" when unknown, a special number's name, a mobile number's place and carrier
	 * ("广东.广州 移动"), or for a number starting with an area code the code and its place
	 * ("020 广东.广州"). A whole number on a call (forCall) gets the place alone.
	 */
	final String lookup(String number, boolean forCall) {
		if (number == null) {
			return "";
		}
		String digits = number.replaceAll("[^0-9]", "");
		String mobile = findMobileNumber(number);
		if (mobile != null) {
			// findMobileNumber only returns seven or more digits, so this seven-digit key can
			// always be cut.
			String place = places.get(mobile.substring(0, 7));
			if (place == null) {
				place = savedPlace(mobile);
			}
			return place == null ? "" : place + " " + getCarrier(mobile);
		}
		if (digits.startsWith("0")) {
			// The four-digit code is tried first, so it wins over a three-digit code that begins
			// it. Example: for "020 1234567" with no "0201" key, "020" matches and gives "020
			// 广东.广州", or "广东.广州" on a call.
			for (int length = 4; length >= 3; length--) {
				if (digits.length() >= length) {
					String place = places.get(digits.substring(0, length));
					if (place != null) {
						return forCall ? place : digits.substring(0, length) + " " + place;
					}
				}
			}
			return "";
		}
		// Any other number must match a key exactly, digits only.
		String special = places.get(digits);
		return special == null ? "" : special;
	}

	/**
	 * Reads the line QueryActivity.saveNumber wrote for this prefix: the file is named by the first
	 * three digits and the line starts with the next four.
	 */
	private static String savedPlace(String mobile) {
		File file = new File(QueryActivity.dataDir + mobile.substring(0, 3));
		if (!file.exists()) {
			return null;
		}
		try {
			InputStream stream = new FileInputStream(file);
			BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
			String line;
			String place = null;
			String end = mobile.substring(3, 7);
			// The first matching line wins, and a line holding only the four digits is passed
			// over. Example: 13912345678 reads file "139" and looks for a line starting "1234".
			while (place == null && (line = reader.readLine()) != null) {
				if (line.startsWith(end) && line.length() > end.length()) {
					place = line.substring(end.length()).trim();
				}
			}
			reader.close();
			return place;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The mobile number inside the input, from its first seven digits up to all eleven, with a
	 * leading +86 or 0086 dropped; null when the input holds none.
	 */
	static String findMobileNumber(String input) {
		if (input == null) {
			return null;
		}
		String digits = input.replaceAll("[^0-9]", "");
		// Example: "+86 138 0013 8000" becomes "8613800138000", thirteen digits, so the 86 is
		// dropped, leaving "13800138000".
		if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.startsWith("86") && digits.length() > 11) {
			digits = digits.substring(2);
		}
		if (digits.length() >= 7 && digits.length() <= 11 && digits.matches("1[3-9][0-9]+")) {
			return digits;
		}
		return null;
	}

	/**
	 * 移动, 联通 or 电信 by the number's first three digits; "" for another prefix.
	 */
	static String getCarrier(String number) {
		if (number == null || number.length() < 3) {
			return "";
		}
		String prefix = number.substring(0, 3);
		// Every listed prefix is three digits between spaces and the tested digits are three
		// characters, so a match is always a whole listed entry.
		if ("134 135 136 137 138 139 147 150 151 152 157 158 159 172 178 182 183 184 187 188 195 197 198".contains(prefix)) {
			return "移动";
		}
		if ("130 131 132 145 155 156 166 175 176 185 186 196".contains(prefix)) {
			return "联通";
		}
		if ("133 149 153 173 177 180 181 189 190 191 193 199".contains(prefix)) {
			return "电信";
		}
		return "";
	}
}
