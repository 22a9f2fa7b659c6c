/*
 * Forwards each item selection in an adapter view of StartFirstAct to its static updateIndicators
 * method with the selected position; losing the selection does nothing.
 */
package com.telvinex.occasion.act;

import android.view.View;
import android.widget.AdapterView;

final class FirstItemSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    final StartFirstAct activity;

    FirstItemSelectedListener(StartFirstAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Passes the selected position to StartFirstAct.updateIndicators.
        StartFirstAct.updateIndicators(activity, position);
    }

    /**
     * Empty, so nothing is forwarded when the selection is lost.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
    }
}
