/*
 * Click handler that closes the order comment screen by calling finish on its OrderCommentAct.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class FinishOrderCommentClickListener implements View.OnClickListener {
    final OrderCommentAct activity;

    FinishOrderCommentClickListener(OrderCommentAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
