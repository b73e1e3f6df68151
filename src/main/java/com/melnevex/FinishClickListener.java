/*
 * Closes the activity when the view it is attached to is clicked.
 */
package com.melnevex;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
   final ContactActivity activity;

   FinishClickListener(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onClick(final View v) {
	   activity.finish();
   }
}
