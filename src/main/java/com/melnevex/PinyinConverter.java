/*
 * Walks the string one char at a time and asks pinyin4j for each char's readings. Chars without
 * readings collect in a buffer. The buffer is flushed as a TEXT token before the next PINYIN token
 * and again at the end, so the tokens keep the input's order. One lazily built, synchronized
 * instance holds the output format.
 */
package com.melnevex;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.ArrayList;

/**
 * Splits a name into tokens for sorting: each Chinese character becomes a PINYIN token with its
 * first reading, and each run of other characters one TEXT token.
 */
final class PinyinConverter {

	private static PinyinConverter instance;

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinConverter() {
		// Readings come back lowercase and without tones, with ü written as v.
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	final ArrayList<PinyinToken> convert(String input) {
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		if (input == null) {
			return tokens;
		}
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String[] readings = null;
			try {
				// A lookup error is treated like a char with no reading.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (Exception e) {
			}
			if (readings == null || readings.length == 0) {
				other.append(c);
				continue;
			}
			// Example: "李Amy四" gives PINYIN 李/li, then TEXT Amy, then PINYIN 四/si.
			if (other.length() > 0) {
				tokens.add(new PinyinToken(PinyinToken.TEXT, other.toString(), other.toString()));
				other.setLength(0);
			}
			tokens.add(new PinyinToken(PinyinToken.PINYIN, String.valueOf(c), readings[0]));
		}
		if (other.length() > 0) {
			tokens.add(new PinyinToken(PinyinToken.TEXT, other.toString(), other.toString()));
		}
		return tokens;
	}
}
