package com.telvinex.occasion.act;

/**
 * Edit button of the bar feed: opens the post screen; a RESULT_OK comes back to the feed's edit
 * request code 100 and reloads page 1.
 */
final class TotalEditClick extends OccasionBarEditClickListener
{
	TotalEditClick(OccasionBarTotalAct activity)
	{
		super(activity);
	}
}
