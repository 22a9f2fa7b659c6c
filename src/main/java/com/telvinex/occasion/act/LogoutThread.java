package com.telvinex.occasion.act;

/**
 * Runs PersionInfoAct.access$1600 off the UI thread.
 */
final class LogoutThread extends Thread
{

    final LogoutClickListener listener;

    LogoutThread(LogoutClickListener logoutclicklistener)
    {
        listener = logoutclicklistener;
    }

    @Override
    public final void run()
    {
        listener.activity.deleteTempFile();
    }
}
