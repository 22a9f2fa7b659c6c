/*
 * Opens LoginAct from StartAct, first saving the root view's height as app.contentHeight; a zero
 * height, as before layout, keeps the previously stored value.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class StartLoginListener
    implements android.view.View.OnClickListener
{

    final StartAct activity;

    StartLoginListener(StartAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        if(activity.rootView.getHeight() > 0)
            activity.app.contentHeight = activity.rootView.getHeight();
        activity.startActivity(new Intent(activity, LoginAct.class));
    }
}
