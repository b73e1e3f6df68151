/*
 * Keeps one contact row's name and avatar views, stored as the row's tag.
 */
package com.melnevex;

import android.widget.ImageView;
import android.widget.TextView;

final class ContactViewHolder {
   final ContactActivity activity;

   ContactViewHolder(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

   TextView nameView;
   ImageView avatar;
}
