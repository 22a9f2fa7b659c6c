/*
 * Click listener for the person-info screen that opens DataCheckAct from that activity.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class DataCheckClickListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    DataCheckClickListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, DataCheckAct.class));
    }
}
