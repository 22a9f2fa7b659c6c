package com.telvinex.occasion.adapter;

import android.os.Handler;
import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

/**
 * Posts what with the view's tag (the row's item) to the screen's handler.
 */
final class ServiceRowClickListener implements View.OnClickListener {

    private final Handler handler;
    private final int what;

    ServiceRowClickListener(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onClick(View v) {
        MessageHelper.postMessage(handler, what, v.getTag());
    }
}
