package com.telvinex.occasion.abs;

import android.content.Context;

import com.telvinex.occasion.net.NetConnect;

/**
 * A background task that the user can cancel (ThreadDoingDlg): the task checks cancelled and stops reporting.
 */
public abstract class CancelCallback extends Thread
{
	protected Context ctx;
	protected NetConnect connection;
	protected volatile boolean cancelled = false;

	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void run()
	{
	}
}
