/*
 * Test screen for recording and playing audio: a recorder bound to a file in external storage
 * reports status through MP3StatusHandler into a TextView, and the start, stop and play buttons
 * each get their own listener holding this activity. The recorder is stopped when the activity is
 * destroyed.
 */
package com.telvinex.occasion.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.util.AudioRecorder;
import com.telvinex.occasion.util.VoiceManager;

public class MP3Activity extends Activity {
    AudioRecorder streamer;
    VoiceManager player = null;

    public MP3Activity() {
        // Created in the constructor, before onCreate runs, so the target path is fixed as soon as
        // the activity object exists.
        streamer = new AudioRecorder(Environment.getExternalStorageDirectory() + "/mezzo.mp3", 8000);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mp3);

        player = new VoiceManager(this, null);

        final TextView tv = (TextView) this.findViewById(R.id.StatusTextView);
        streamer.setHandler(new MP3StatusHandler(this, tv));

        Button cmdStart = (Button) this.findViewById(R.id.StartButton);
        cmdStart.setOnClickListener(new MP3PlayClickListener(this));

        Button cmdStop = (Button) this.findViewById(R.id.StopButton);
        cmdStop.setOnClickListener(new MP3StopClickListener(this));

        Button cmdPlay = (Button) this.findViewById(R.id.PlayButton);
        cmdPlay.setOnClickListener(new MP3FileClickListener(this));
    }

    protected void onDestroy() {
        super.onDestroy();
        streamer.stop();
    }

}
