/*
 * Click handler on PersionInfoAct that opens OrderCommentAct with an explicit intent, leaving the
 * profile screen on the back stack beneath it.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class OrderCommentOpenListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    OrderCommentOpenListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, OrderCommentAct.class));
    }
}
