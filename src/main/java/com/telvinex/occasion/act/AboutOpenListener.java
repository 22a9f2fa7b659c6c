/*
 * Click handler on PersionInfoAct that opens AboutAct with an explicit intent, leaving the current
 * screen on the back stack.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class AboutOpenListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    AboutOpenListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, AboutAct.class));
    }
}
