package com.telvinex.occasion.act;

import android.view.View;
import android.widget.EditText;

/**
 * Signature box of CompileAct: the cursor goes to the end when it gets the focus, and the soft
 * keyboard closes when it loses it.
 */
final class SignatureFocusListener extends SearchAreaFocusListener {

	private final CompileAct activity;

	SignatureFocusListener(CompileAct activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			EditText edit = activity.signatureEdit;
			edit.setSelection(edit.getText().length());
		} else {
			super.onFocusChange(v, hasFocus);
		}
	}
}
