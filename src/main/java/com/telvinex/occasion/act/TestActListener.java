/*
 * Click handler that asks TestAct to show its save dialog, passing the activity itself as the
 * argument.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class TestActListener
    implements android.view.View.OnClickListener
{

    final TestAct activity;

    TestActListener(TestAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showSaveDialog(activity);
    }
}
