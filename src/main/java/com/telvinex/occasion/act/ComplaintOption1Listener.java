/*
 * Passes request code 101 to ComplaintAct.openImagePicker, and the sibling option listeners pass
 * 102 and 103, so each option has its own code.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ComplaintOption1Listener implements android.view.View.OnClickListener {
	final ComplaintAct complaintAct;

	ComplaintOption1Listener(ComplaintAct act) {
		complaintAct = act;
	}

	@Override
	public final void onClick(View v) {
		complaintAct.openImagePicker(101);
	}
}
