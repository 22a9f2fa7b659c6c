/*
 * Runs on MainAct to stop sound playback, clear the matched icon's animation and return the view
 * pager to its first page.
 */
package com.telvinex.occasion.act;

final class MainResetRunnable
    implements Runnable
{

    final MainAct activity;

    MainResetRunnable(MainAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.soundPlayer.stopPlayback();
        activity.matchedIconHead.clearAnimation();
        activity.viewPager.setCurrentItem(0);
    }
}
