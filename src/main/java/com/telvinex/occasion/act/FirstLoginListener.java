/*
 * Click handler that opens LoginAct from StartFirstAct and then finishes StartFirstAct, so
 * pressing back from login does not return to it.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class FirstLoginListener
    implements android.view.View.OnClickListener
{

    final StartFirstAct activity;

    FirstLoginListener(StartFirstAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, LoginAct.class));
        activity.finish();
    }
}
