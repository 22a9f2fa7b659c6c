/*
 * Click handler that opens RegisterAct from StartFirstAct and then finishes StartFirstAct, so back
 * from registration does not return to it.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class FirstRegisterListener
    implements android.view.View.OnClickListener
{

    final StartFirstAct activity;

    FirstRegisterListener(StartFirstAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, RegisterAct.class));
        activity.finish();
    }
}
