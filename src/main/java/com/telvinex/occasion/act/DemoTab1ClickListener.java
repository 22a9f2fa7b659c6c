/*
 * Click handler bound to a DemonstrationAct that makes the third demo image the only visible one
 * of the four, hiding images one, two and four.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class DemoTab1ClickListener implements View.OnClickListener {
	final DemonstrationAct demonstration;

	DemoTab1ClickListener(DemonstrationAct demonstration) {
		this.demonstration = demonstration;
	}

	@Override
	public final void onClick(View v) {
		this.demonstration.demoImage1.setVisibility(View.INVISIBLE);
		this.demonstration.demoImage2.setVisibility(View.INVISIBLE);
		this.demonstration.demoImage3.setVisibility(View.VISIBLE);
		this.demonstration.demoImage4.setVisibility(View.INVISIBLE);
	}
}
