package com.telvinex.occasion.abs;

import com.telvinex.occasion.util.ItemManager;

/**
 * Run on its own thread when a fragment is destroyed: releases the pictures and pending work of the
 * fragment's ItemManager.
 */
final class CleanupTask implements Runnable
{
	final AbsFragment fragment;

	CleanupTask(AbsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public final void run()
	{
		ItemManager manager = fragment.requestManager;
		if (manager != null)
		{
			manager.release();
		}
	}
}
