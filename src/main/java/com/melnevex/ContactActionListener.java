/*
 * Acts on the popup choice for the activity's selected contact. Position 0 launches the image fix.
 * Position 1 opens the call view for the contact's number. Any other position deletes the
 * contact's stored photo file, drops its bitmap from the cache and redraws the list.
 */
package com.melnevex;

import java.io.File;

final class ContactActionListener implements OnActionSelectedListener {
   final ContactActivity activity;

   ContactActionListener(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

	@Override
	public final void onActionSelected(final int actionId, final int position) {
		if (position == 0) {
			activity.launchImageFix();
			activity.popupPanel.hide(false);
		}

		else if (position == 1) { // 发起通信
			ContactInfo contact = activity.contacts
					.get(activity.selectedPosition);
			CallService.startCallView(
					activity.getApplicationContext(), true,
					contact.number, "移动 广东.广州", false);
			activity.popupPanel.hide(false);
		}

		else { // 删除头像
			ContactInfo contact = activity.contacts
					.get(activity.selectedPosition);
			File photoFile = new File(AppUtils.showHeadDir
					+ contact.number);
			if (photoFile.exists()) {
				photoFile.delete();
			}
			BitmapCache.remove(contact.number);
			activity.adapter.notifyDataSetChanged();
			AppUtils.showToast(
					activity.getApplicationContext(), "已删除");
			// Only the delete branch passes true when hiding the panel.
			activity.popupPanel.hide(true);
		}
	}
}
