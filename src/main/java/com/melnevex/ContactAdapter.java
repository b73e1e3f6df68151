/*
 * Supplies list rows for the activity's contacts and, when built, records where each sort-letter
 * group starts in nameMap and displayNames. Each row shows the contact's number and either the
 * cached photo or the default one. While the default photo shows, a PhotoRequest for that position
 * waits in the shared pendingItems list, which a PhotoLoaderThread drains in the background.
 */
package com.melnevex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;

final class ContactAdapter extends BaseAdapter {

	final ContactActivity activity;
	private LayoutInflater inflater;

	/**
	 * 构造函数，同时按排序键建立字母索引
	 */
	public ContactAdapter(final ContactActivity activity, final Context context) {
		super();
		this.activity = activity;

		inflater = LayoutInflater.from(context);

		// Both index structures are rebuilt here, so a new adapter is needed whenever contacts
		// change; displayNames stays null at each position that does not begin a new letter.
		activity.nameMap = new HashMap<String, Integer>();
		activity.displayNames = new String[activity.contacts.size()];
		for (int i = 0; i < activity.contacts.size(); i++) {
			String currentStr = ContactActivity.getSortLetter(activity, activity.contacts
					.get(i).sortKey);

			// The first contact is compared with a single space, so it opens a group unless its
			// letter is a space; letters A, A, B give A mapped to 0 and B to 2.
			String previewStr = (i - 1) >= 0 ? ContactActivity.getSortLetter(activity, activity.contacts
					.get(i - 1).sortKey) : " ";

			if (!previewStr.equals(currentStr)) {
				String name = ContactActivity.getSortLetter(activity, activity.contacts
						.get(i).sortKey);

				activity.nameMap.put(name, i);
				activity.displayNames[i] = name;
			}

		}
	}

	@Override
	public final int getCount() {
		return activity.contacts.size();
	}

	@Override
	public final Object getItem(int position) {
		return activity.contacts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	// 先显示默认头像，再由后台线程加载联系人头像
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		View contactView = convertView;
		if (contactView == null) {
			contactView = inflater.inflate(
					R.layout.contact_item, null);

			holder = new ContactViewHolder(activity);
			holder.avatar = (ImageView) contactView
					.findViewById(R.id.contact_item_image);
			holder.nameView = (TextView) contactView
					.findViewById(R.id.contact_item_name);
			contactView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		ContactInfo contact = activity.contacts
				.get(position);
		holder.nameView.setText(contact.number);

		Bitmap photo = BitmapCache.get(contact.number);

		// 显示图片
		if (photo != null) {
			holder.avatar.setImageBitmap(photo);
		} else {
			// 显示默认的头像
			holder.avatar.setImageBitmap(activity.contactPhoto);
			// 如果头像在请求队列中，直接返回
			if (contact.photoQueued) {
				return contactView;
			}

			boolean queued = false;
			// The scan and the insert run under the lock the loader thread takes to remove items,
			// so a position still waiting in the queue is not added twice.
			synchronized (activity.pendingItems) {
				Iterator<PhotoRequest> iter = activity.pendingItems
						.iterator();
				while (iter.hasNext()) {
					PhotoRequest photoRequest = iter.next();
					if (photoRequest.position == position) {
						queued = true;
						break;
					}
				}

				// 如果头像队列中没有此联系人，插入队列
				if (!queued) {
					PhotoRequest newRequest = new PhotoRequest(
							activity, position);

					activity.pendingItems.add(newRequest);
					// A loader is created, and so started, only when none is recorded; the thread
					// sets backgroundTask back to null itself once the queue is empty.
					if (activity.backgroundTask == null) {
						PhotoLoaderThread backgroundTask = new PhotoLoaderThread(
								activity);
						activity.backgroundTask = backgroundTask;
					}
				}
			}
		}

		return contactView;
	}
}
