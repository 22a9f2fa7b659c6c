/*
 * Forwards each newly selected advert page position to the home fragment, which highlights the
 * matching dot.
 */
package com.telvinex.occasion.frag;

import android.support.v4.view.ViewPager;

/**
 * Marks the dot of the advert page shown.
 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

    final HomeFrag home;

    PageChangeListener(HomeFrag home) {
        this.home = home;
    }

    /**
     * Scroll progress and state are ignored; only a completed selection moves the dot.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        home.setIndicatorSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
