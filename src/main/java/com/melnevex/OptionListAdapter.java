/*
 * Builds the popup's option rows from the owner panel's items as plain TextViews, reused through
 * an OptionViewHolder tag. The selected index gets a check mark and bold text. Items containing
 * certain words get red or light gray text.
 */
package com.melnevex;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class OptionListAdapter extends BaseAdapter {
   final ListChoicePanel owner;

   OptionListAdapter(final ListChoicePanel panel) {
      super();
      this.owner = panel;
   }

   @Override
   public final int getCount() {
	   return owner.items.length;
   }

   @Override
   public final Object getItem(final int position) {
	   return owner.items[position];
   }

   @Override
   public final long getItemId(final int position) {
	   return position;
   }

   @Override
   public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View optionLayout;
		OptionViewHolder holder;
		if (convertView == null) {
			TextView optionText = new TextView(
					owner.container.getContext());
			optionLayout = optionText;

			optionText.setGravity(Gravity.CENTER_VERTICAL);
			// Padding is given in dp and scaled by the panel's density, so 20 dp at density 2
			// becomes 40 px.
			optionText.setPadding(
					(int) (20.0f * owner.density),
					(int) (18.0f * owner.density),
					0,
					(int) (18.0f * owner.density));
			optionText.setTextSize(15.0f);
			holder = new OptionViewHolder(this);
			holder.textView = optionText;
			optionLayout.setTag(holder);
		} else {
			optionLayout = convertView;
			holder = (OptionViewHolder) convertView.getTag();
		}

		// Color, text and bold are reset on each bind because a recycled view keeps the last row's
		// styling.
		holder.textView.setTextColor(0xFF555555);
		holder.textView.setText(owner.items[position]);
		holder.textView.getPaint().setFakeBoldText(false);

		// A selectedIndex of -1 marks no row.
		if (position == owner.selectedIndex) {
			holder.textView.setText(owner.items[position]
					+ "      \u221A");
			holder.textView.getPaint().setFakeBoldText(true);
		}

		// 危险操作（删除/退出）用红色显示
		if (owner.items[position].contains("删除")
				|| owner.items[position].contains("退出")) {
			holder.textView.setTextColor(0xFFFF3300);
		} else if (owner.items[position].contains("说明")
				|| owner.items[position].contains("建议")) {
			holder.textView.setTextColor(Color.LTGRAY);
		}

		return optionLayout;
	}
}
