/*
 * Closes the complaint screen by finishing ComplaintAct when the attached view is clicked.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ComplaintCloseListener implements android.view.View.OnClickListener {
	final ComplaintAct complaintAct;

	ComplaintCloseListener(ComplaintAct act) {
		complaintAct = act;
	}

	@Override
	public final void onClick(View v) {
		complaintAct.finish();
	}
}
