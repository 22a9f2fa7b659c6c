/*
 * Click handler that closes the about screen by finishing the AboutAct it was built with.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class AboutCloseListener
    implements android.view.View.OnClickListener
{

    final AboutAct activity;

    AboutCloseListener(AboutAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
