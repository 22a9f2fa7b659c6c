package com.telvinex.occasion.act;

import android.view.View;
import android.widget.AdapterView;

final class FirstItemSelectedListener
    implements android.widget.AdapterView.OnItemSelectedListener
{

    final StartFirstAct activity;

    FirstItemSelectedListener(StartFirstAct startfirstact)
    {
        activity = startfirstact;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
    {
        // Passes the selected position to StartFirstAct.updateIndicators.
        StartFirstAct.updateIndicators(activity, i);
    }

    /**
     * When no item is selected, no action is needed.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> adapterview)
    {
    }
}
