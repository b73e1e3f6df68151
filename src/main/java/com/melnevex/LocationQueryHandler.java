/*
 * Writes the lookup result onto the current call view. message.what selects the case, and the
 * bundle's "result" and "number" give the text.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

/**
 * Puts the online lookup's answer on the call view in place of the searching text: what 1 is the
 * place, followed by the carrier as QueryHandler shows it; anything else is an unknown place.
 */
final class LocationQueryHandler extends Handler {
	final CallService service;

	LocationQueryHandler(CallService service) {
		super();
		this.service = service;
	}

	@Override
	public final void handleMessage(Message message) {
		// An answer that arrives when no call view is up is dropped.
		if (service.callView == null) {
			return;
		}
		if (message.what == 1) {
			String number = message.getData().getString("number");
			// Example: result 广东.深圳 for 13912345678 gives "广东.深圳 移动", since 139 is a 移动 prefix.
			service.callView.setLocation(message.getData().getString("result") + " " + PhoneLocator.getCarrier(number));
		} else {
			service.callView.setLocation("未知归属地");
		}
	}
}
