package com.telvinex.occasion.abs;

import android.view.View;

import com.telvinex.occasion.dlg.BuyServiceDlg;

import java.util.ArrayList;

/**
 * Popup item "立即下单": opens the dialog that lists the peer's services to buy (it fetches them itself).
 */
final class BuyClickListener implements View.OnClickListener
{
	final AbsChatRongSecAct activity;

	BuyClickListener(AbsChatRongSecAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.morePopup.dismiss();
		if (activity.chatUser != null)
		{
			BuyServiceDlg.newInstance(activity, new ArrayList<>()).show(activity.getSupportFragmentManager(), "buyservice");
		}
	}
}
