/*
 * Callback for a chosen popup action, given its action id and item position.
 */
package com.melnevex;

public interface OnActionSelectedListener {
   void onActionSelected(int actionId, int position);
}
