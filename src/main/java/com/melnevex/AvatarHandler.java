/*
 * Handles messages on the activity's thread: what 0 puts the cached bitmap for key obj into the
 * avatar of list row arg1, and what 1 hides the letter note.
 */
package com.melnevex;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AvatarHandler extends Handler {
   final ContactActivity activity;

   AvatarHandler(final ContactActivity activity) {
      super();
      this.activity = activity;
   }

	@Override
	public final void handleMessage(final Message message) {
		if (message.what == 0) {
			try {
				int firstPos = activity.contactList.getFirstVisiblePosition();
				int avatarIndex = message.arg1;
				// getChildAt takes an offset among visible rows, so row 12 with first visible row
				// 10 is child 2; rows above the first visible one are skipped.
				if (avatarIndex - firstPos >= 0) {
					ContactViewHolder holder = (ContactViewHolder) activity.contactList
							.getChildAt(avatarIndex - firstPos).getTag();
					Bitmap photo = BitmapCache.get((String) message.obj);
					if (photo != null) {
						holder.avatar.setImageBitmap(photo);
					}
				}
			} catch (Exception e) {
				// ignored
			}
		} else if (message.what == 1) {
			activity.letterNote.setVisibility(View.GONE);
		}
	}
}
