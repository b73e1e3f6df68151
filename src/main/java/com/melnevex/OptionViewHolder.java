/*
 * Holds the TextView of one option row, kept as the row's tag.
 */
package com.melnevex;

import android.widget.TextView;

final class OptionViewHolder {
   final OptionListAdapter owner;

   OptionViewHolder(final OptionListAdapter adapter) {
      super();
      this.owner = adapter;
   }

   TextView textView;
}
