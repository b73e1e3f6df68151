/*
 * Handler that receives FeedbackThread's result code as message.what and shows the matching toast
 * on the panel's context.
 */
package com.melnevex;

import android.os.Handler;
import android.os.Message;

/**
 * Tells the user how the feedback send ended; a sent one clears the drafts and closes the panel.
 */
final class EmptyMessageHandler extends Handler {
	final FeedbackPanel panel;

	EmptyMessageHandler(FeedbackPanel panel) {
		super();
		this.panel = panel;
	}

	@Override
	public final void handleMessage(Message message) {
		if (message.what == 0) {
			AppUtils.showToast(panel.rootLayout.getContext(), "反馈成功，谢谢！");
			// The drafts are cleared only on success, so a failed send keeps the text for another
			// try.
			panel.contactText = "";
			panel.contentText = "";
			panel.hide();
		} else if (message.what == 1) {
			AppUtils.showToast(panel.rootLayout.getContext(), "发送失败，请稍后再试");
		} else {
			AppUtils.showToast(panel.rootLayout.getContext(), "网络连接失败");
		}
	}
}
