/*
 * On click, launches MainAct from the demonstration screen and then finishes that screen, so Back
 * from MainAct does not return to it.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class DemoStartMainListener implements View.OnClickListener {
	final DemonstrationAct demonstration;

	DemoStartMainListener(DemonstrationAct demonstration) {
		this.demonstration = demonstration;
	}

	@Override
	public final void onClick(View v) {
		Intent start = new Intent(this.demonstration, MainAct.class);
		this.demonstration.startActivity(start);
		this.demonstration.finish();
	}
}
