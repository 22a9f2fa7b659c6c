package com.telvinex.occasion.abs;

import android.support.v4.view.ViewPager;

/**
 * Photo pager of a user detail screen: a new page moves the indicator dot and stops a video that
 * was playing on the page left behind.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

    private final AbsDetailUserAct activity;

    PageChangeListener(AbsDetailUserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.updateIndicator(position);
        activity.imageAdapter.stopVideoIfPlaying(activity.imageAdapter.currentItem);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
