/*
 * Click handler that asks PersionInfoAct to show its picker dialog, passing the activity itself as
 * the argument.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class PersionInfoActionListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    PersionInfoActionListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.showPickerDialog(activity);
    }
}
