/*
 * Starts the image picker for the complaint's fourth image slot when its view is tapped.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ComplaintImage4Listener implements android.view.View.OnClickListener {
	final ComplaintAct complaintAct;

	ComplaintImage4Listener(ComplaintAct act) {
		complaintAct = act;
	}

	@Override
	public final void onClick(View v) {
		// Passes 104 to openImagePicker, the fourth image slot.
		complaintAct.openImagePicker(104);
	}
}
