/*
 * Callback that receives the color the user confirmed, as an ARGB int.
 */
package com.melnevex;

public interface OnColorChangedListener {
   void onColorChanged(int color);
}
