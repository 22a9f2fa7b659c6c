/*
 * Adapts the shared BarFeedItemClick row handling to the feed fragment by routing page loads, the
 * user id and activity launches to the fragment.
 */
package com.telvinex.occasion.frag;

import android.content.Intent;

import com.telvinex.occasion.act.BarFeedItemClick;

/**
 * The rows of the feed fragment (BarFeedItemClick).
 */
final class OccasionBarItemClickListener extends BarFeedItemClick
{
	final OccasionBarTotalFrag fragment;

	OccasionBarItemClickListener(OccasionBarTotalFrag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	protected void loadPage(int page)
	{
		fragment.loadPage(page);
	}

	@Override
	protected int userId()
	{
		return fragment.userId;
	}

	@Override
	protected void startActivityForResult(Intent intent, int requestCode)
	{
		// Started from the fragment, so the result comes back to the fragment's onActivityResult.
		fragment.startActivityForResult(intent, requestCode);
	}
}
