/*
 * Click handler on RegisterAct that opens ProtocolAct; RegisterAct is not finished, so closing the
 * protocol returns to the form.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class RegisterProtocolListener
    implements android.view.View.OnClickListener
{

    final RegisterAct activity;

    RegisterProtocolListener(RegisterAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, ProtocolAct.class));
    }
}
