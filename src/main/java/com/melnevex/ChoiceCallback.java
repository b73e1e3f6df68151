/*
 * Single-method callback through which ChoicePanel reports a picked colour.
 */
package com.melnevex;

/** 选项面板的回调：value 为选中的值，which 为打开面板时传入的选项类型 */
public interface ChoiceCallback {
	void onOptionSelected(int value, int which);
}
