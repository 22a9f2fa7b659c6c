/*
 * Menu button listener that rebuilds the more popup and shows it under the clicked view's parent.
 */
package com.telvinex.occasion.abs;

import android.view.View;

final class MoreClickListener implements View.OnClickListener
{
	final AbsChatRongSecAct activity;

	MoreClickListener(AbsChatRongSecAct parent)
	{
		this.activity = parent;
	}

	@Override
	public final void onClick(View v)
	{
		activity.showMorePopup(v, true);
	}
}
