package com.telvinex.occasion.act;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Signature box of CompileAct: keeps the text as pendingSignature (sent by DoneClickListener) and
 * shows how many of the 150 characters are left.
 */
final class SignatureTextWatcher implements TextWatcher {

	static final int MAX_LENGTH = 150;

	private final CompileAct activity;

	SignatureTextWatcher(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > MAX_LENGTH) {
			s.delete(MAX_LENGTH, s.length());
			return;
		}
		activity.pendingSignature = s.toString().trim();
		activity.residueText.setText(String.valueOf(MAX_LENGTH - s.length()));
	}
}
