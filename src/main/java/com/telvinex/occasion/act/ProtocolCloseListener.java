/*
 * Click handler that closes the protocol screen by finishing ProtocolAct, returning to whichever
 * screen opened it.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class ProtocolCloseListener
    implements android.view.View.OnClickListener
{

    final ProtocolAct activity;

    ProtocolCloseListener(ProtocolAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
