/*
 * Runs on whatever thread it is posted to: logs the share text, then passes the host and item to
 * the static AbsOccasionBarAct.onShareComplete.
 */
package com.telvinex.occasion.abs;

import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.util.DebugLog;

/**
 * Posted by notifyShared: completes a share on the host's thread.
 */
final class ShareResultTask implements Runnable
{
	final AbsOccasionBarAct host;
	final OccasionBarItem item;
	final String text;

	ShareResultTask(AbsOccasionBarAct host, OccasionBarItem item, String text)
	{
		this.host = host;
		this.item = item;
		this.text = text;
	}

	@Override
	public final void run()
	{
		DebugLog.debug("occasion", "AbsOccasionBarAct : shared : " + text);
		AbsOccasionBarAct.onShareComplete(host, item);
	}
}
