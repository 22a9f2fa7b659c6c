/*
 * Click handler on LoginAct that opens ForgetPwdAct; the login screen is not finished, so back
 * returns to it.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

final class ForgetPwdClickListener
    implements android.view.View.OnClickListener
{

    final LoginAct activity;

    ForgetPwdClickListener(LoginAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.startActivity(new Intent(activity, ForgetPwdAct.class));
    }
}
