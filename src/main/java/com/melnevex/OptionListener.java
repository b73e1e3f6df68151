/*
 * Declares one callback that reports a chosen option by integer index.
 */
package com.melnevex;

/** 单选项选择回调 */
public interface OptionListener {
    void onOptionSelected(int index);
}
