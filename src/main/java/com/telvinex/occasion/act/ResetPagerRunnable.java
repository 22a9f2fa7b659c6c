/*
 * Runnable that moves MainAct's view pager back to its first page, index 0, when run.
 */
package com.telvinex.occasion.act;

final class ResetPagerRunnable implements Runnable {
    final MainAct activity;

    ResetPagerRunnable(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.viewPager.setCurrentItem(0);
    }
}
