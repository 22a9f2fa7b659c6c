/*
 * Closes the password recovery screen by finishing its activity when the attached view is clicked.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ForgetPwdCloseListener implements View.OnClickListener {

	final ForgetPwdAct activity;

	ForgetPwdCloseListener(ForgetPwdAct actv) {
		this.activity = actv;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
