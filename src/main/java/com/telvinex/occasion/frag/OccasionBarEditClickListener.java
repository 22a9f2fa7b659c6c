package com.telvinex.occasion.frag;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.act.DynamicReleaseAct;

/**
 * Edit button of the feed fragment: opens the post screen; a RESULT_OK comes back to the
 * fragment's request code 100 and reloads page 1.
 */
final class OccasionBarEditClickListener implements View.OnClickListener
{
	final OccasionBarTotalFrag fragment;

	OccasionBarEditClickListener(OccasionBarTotalFrag fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v)
	{
		fragment.startActivityForResult(new Intent(fragment.getActivity(), DynamicReleaseAct.class), 100);
	}
}
