/*
 * Closes the login screen by finishing its activity when the attached view is clicked.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class LoginCloseListener implements View.OnClickListener {

	final LoginAct activity;

	LoginCloseListener(LoginAct actv) {
		this.activity = actv;
	}

	@Override
	public final void onClick(View view) {
		activity.finish();
	}

}
