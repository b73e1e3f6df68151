/*
 * Reads both inputs into the panel's draft fields, then starts a FeedbackThread, which sends those
 * fields.
 */
package com.melnevex;

import android.view.View;

/**
 * The send button: keeps the drafts, refuses empty content, and starts one send at a time.
 */
final class FeedbackClickListener implements View.OnClickListener {
	final FeedbackPanel panel;

	FeedbackClickListener(FeedbackPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View view) {
		panel.contactText = panel.contactInput.getText().toString().trim();
		panel.contentText = panel.contentInput.getText().toString().trim();
		// Both inputs are trimmed first, so content made only of whitespace counts as empty;
		// contact may be empty.
		if (panel.contentText.length() == 0) {
			AppUtils.showToast(view.getContext(), "请填写反馈内容");
			return;
		}
		// host is non-null while a send is under way; FeedbackThread clears it when it finishes.
		if (panel.host == null) {
			AppUtils.showToast(view.getContext(), "发送中");
			panel.host = new FeedbackThread(panel, view.getContext().getString(R.string.feedback_url));
			panel.host.start();
		}
	}
}
