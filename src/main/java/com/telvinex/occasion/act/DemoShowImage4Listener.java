/*
 * Click handler bound to a DemonstrationAct that hides the first three demo images and shows only
 * the fourth, so exactly one of the four is visible.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class DemoShowImage4Listener implements View.OnClickListener {
	final DemonstrationAct demonstration;

	DemoShowImage4Listener(DemonstrationAct demonstration) {
		this.demonstration = demonstration;
	}

	@Override
	public final void onClick(View v) {
		this.demonstration.demoImage1.setVisibility(View.INVISIBLE);
		this.demonstration.demoImage2.setVisibility(View.INVISIBLE);
		this.demonstration.demoImage3.setVisibility(View.INVISIBLE);
		this.demonstration.demoImage4.setVisibility(View.VISIBLE);
	}
}
