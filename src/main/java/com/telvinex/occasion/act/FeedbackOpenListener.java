/*
 * Click handler on PersionInfoAct that opens FeedbackAct with an explicit intent, keeping the
 * profile screen beneath it on the back stack.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class FeedbackOpenListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    FeedbackOpenListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, FeedbackAct.class));
    }
}
