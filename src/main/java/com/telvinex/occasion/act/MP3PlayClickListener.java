/*
 * Click handler that calls start on MP3Activity's streamer; MP3StopClickListener calls stop on the
 * same object.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class MP3PlayClickListener
    implements android.view.View.OnClickListener
{

    final MP3Activity activity;

    MP3PlayClickListener(MP3Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.streamer.start();
    }
}
