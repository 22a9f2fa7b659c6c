package com.telvinex.occasion.act;

import android.view.View;

import com.umeng.socialize.controller.UMSocialService;

/**
 * Share button of TestShareAct: opens the share SDK's platform panel with the content the screen
 * set (the SDK's openShare(Activity, boolean), obfuscated as a(Activity, boolean)).
 */
final class ShareButtonListener implements View.OnClickListener
{
	final TestShareAct activity;
	final UMSocialService controller;

	ShareButtonListener(TestShareAct activity, UMSocialService controller)
	{
		this.activity = activity;
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		controller.a(activity, false);
	}
}
