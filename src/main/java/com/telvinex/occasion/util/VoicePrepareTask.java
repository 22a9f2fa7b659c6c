package com.telvinex.occasion.util;

import android.util.Log;

import java.io.IOException;

final class VoicePrepareTask implements Runnable {
    final VoiceManager owner;

    VoicePrepareTask(VoiceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The listener is set before prepare so onPrepared can start playback.
        owner.player.setOnPreparedListener(new VoicePreparedListener(this));
        try {
            owner.player.setDataSource(owner.context, owner.voiceUri);
            owner.player.setLooping(false);
            owner.player.setOnCompletionListener(owner.completionListener);
            // This runs on a background thread; only IOException is caught, and any other failure
            // ends the thread.
            owner.player.prepare();
        } catch (IOException e) {
            Log.e("occasion", "MediaMethod : voicePlayStop : " + e.getMessage());
        }
    }
}
