/*
 * Callback for a letter picked in the index, passed as a string.
 */
package com.melnevex;

public interface OnLetterSelectedListener {
	// 返回true表示滚动ListView定位到指定的联系人
	boolean onLetterSelected(final String letter);
}
