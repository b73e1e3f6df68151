/*
 * Worker thread, started by its constructor, that takes requests from the front of pendingItems
 * and loads each contact's photo from disk into BitmapCache. On success, while not cancelled, it
 * posts a what-0 message with the position and number to the handler after 100 ms.
 */
package com.melnevex;

import android.os.Message;

final class PhotoLoaderThread extends Thread {
   boolean cancelled;
   final ContactActivity activity;

   public PhotoLoaderThread(final ContactActivity activity) {
      super();
      this.activity = activity;
      start();
   }

	@Override
	public final void run() {
		try {
			while (true) {
				// 取出在队列中的联系人
				PhotoRequest photoRequest = null;
				synchronized (activity.pendingItems) {
					if (activity.pendingItems.size() > 0) {
						photoRequest = activity.pendingItems.remove(0);
					}
				}

				// 加载需要显示的联系人头像（从磁盘）
				ContactInfo contactInfo = activity.contacts
						.get(photoRequest.position);

				String number = contactInfo.number;
				activity.contactPhoto.getWidth();
				if (BitmapCache.loadFromDisk(number) && !cancelled) {
					Message message = new Message();
					message.what = 0;
					message.arg1 = photoRequest.position;
					message.obj = contactInfo.number;
					activity.handler.sendMessageDelayed(message, 100L);
				}

				// 没有联系人需要显示头像时，终止线程。
				synchronized (activity.pendingItems) {
					if (activity.pendingItems.size() == 0) {
						activity.backgroundTask = null;
						break;
					}
				}
			}

		} catch (Exception e) {
			activity.backgroundTask = null;
		}
	}
}
