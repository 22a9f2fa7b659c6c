/*
 * Background thread started by LogoutClickListener at priority 3, reaching PersionInfoAct through
 * the listener's activity field.
 */
package com.telvinex.occasion.act;

/**
 * Runs PersionInfoAct.deleteTempFile off the UI thread.
 */
final class LogoutThread extends Thread
{

    final LogoutClickListener listener;

    LogoutThread(LogoutClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public final void run()
    {
        listener.activity.deleteTempFile();
    }
}
