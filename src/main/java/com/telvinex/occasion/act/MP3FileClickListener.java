/*
 * Points MP3Activity's player at mezzo.mp3 in the root of external storage and plays it; the path
 * is rebuilt on every click before playVoice runs.
 */
package com.telvinex.occasion.act;

import android.os.Environment;
import android.view.View;

final class MP3FileClickListener
    implements android.view.View.OnClickListener
{

    final MP3Activity activity;

    MP3FileClickListener(MP3Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.player.voicePath = (new StringBuilder()).append(Environment.getExternalStorageDirectory()).append("/mezzo.mp3").toString();
        activity.player.playVoice();
    }
}
