package com.telvinex.occasion.keep;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

/**
 * A tab of the strip: it becomes the selected one, and the strip's handler gets 2420 with its TabItem.
 */
final class TabClickListener implements View.OnClickListener {

    final SlideTabStrip strip;
    final int position;

    TabClickListener(SlideTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        strip.selectedPosition = position;
        strip.notifyDataSetChanged();
        strip.invalidate();
        if (strip.handler != null)
            MessageHelper.postMessage(strip.handler, 2420, v.getTag());
    }
}
