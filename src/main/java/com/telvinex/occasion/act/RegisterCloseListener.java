/*
 * Click handler that finishes RegisterAct, leaving the registration screen without sending any
 * request.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class RegisterCloseListener
    implements android.view.View.OnClickListener
{

    final RegisterAct activity;

    RegisterCloseListener(RegisterAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
