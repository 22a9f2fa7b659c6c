/*
 * Click handler that calls stop on MP3Activity's streamer, the same object MP3PlayClickListener
 * starts.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class MP3StopClickListener
    implements android.view.View.OnClickListener
{

    final MP3Activity activity;

    MP3StopClickListener(MP3Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.streamer.stop();
    }
}
