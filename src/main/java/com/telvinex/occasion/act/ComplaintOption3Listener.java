/*
 * Passes request code 103 to ComplaintAct.openImagePicker, and the sibling listeners use 101 and
 * 102, so each complaint option is told apart.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ComplaintOption3Listener implements android.view.View.OnClickListener {
	final ComplaintAct complaintAct;

	ComplaintOption3Listener(ComplaintAct act) {
		complaintAct = act;
	}

	@Override
	public final void onClick(View v) {
		complaintAct.openImagePicker(103);
	}
}
