/*
 * Click handler that switches a DemonstrationAct to its second image: it shows demoImage2 and
 * hides images 1, 3 and 4 by writing directly to the activity's fields.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class DemonstrationClickListener implements View.OnClickListener {

	final DemonstrationAct activity;

	DemonstrationClickListener(DemonstrationAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.demoImage1.setVisibility(View.INVISIBLE);
		activity.demoImage2.setVisibility(View.VISIBLE);
		activity.demoImage3.setVisibility(View.INVISIBLE);
		activity.demoImage4.setVisibility(View.INVISIBLE);
	}

}
