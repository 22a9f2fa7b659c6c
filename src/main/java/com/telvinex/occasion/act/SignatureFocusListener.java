package com.telvinex.occasion.act;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Signature box of CompileAct: the cursor goes to the end when it gets the focus, and the soft
 * keyboard closes when it loses it.
 */
final class SignatureFocusListener implements View.OnFocusChangeListener {

	private final CompileAct activity;

	SignatureFocusListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		EditText edit = activity.signatureEdit;
		if (hasFocus) {
			edit.setSelection(edit.getText().length());
		} else {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
}
