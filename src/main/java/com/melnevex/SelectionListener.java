/*
 * BottomDialog's confirm handler calls this with the id passed to show.
 */
package com.melnevex;

/** 对话框确认按钮的回调，参数为对话框编号 */
public interface SelectionListener {
    void onItemSelected(int index);
}
