/*
 * Enables the feedback submit button only while the edited text, once trimmed, is non-empty; the
 * other two watcher callbacks do nothing.
 */
package com.telvinex.occasion.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class FeedbackTextWatcher implements TextWatcher {

	final FeedbackAct activity;

	FeedbackTextWatcher(FeedbackAct actv) {
		this.activity = actv;
	}

	@Override
	public final void afterTextChanged(Editable editable) {
		// Reads the field rather than the passed Editable; text made only of spaces counts as
		// empty after trim.
		String content = activity.contentEdit.getText().toString().trim();

		if (TextUtils.isEmpty(content)) {
			activity.submitButton.setEnabled(false);
		} else {
			activity.submitButton.setEnabled(true);
		}
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {}

}
