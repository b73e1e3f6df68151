/*
 * A plain holder filled by PinyinConverter. For TEXT tokens, the converter puts the text itself in
 * pinyin as well.
 */
package com.melnevex;

/**
 * One piece of a converted name: a Chinese character with its pinyin (PINYIN), or a run of other
 * characters kept as they are (TEXT).
 */
final class PinyinToken {
	static final int PINYIN = 1;
	static final int TEXT = 2;

	int type;
	String text;
	String pinyin;

	PinyinToken(int type, String text, String pinyin) {
		this.type = type;
		this.text = text;
		this.pinyin = pinyin;
	}
}
