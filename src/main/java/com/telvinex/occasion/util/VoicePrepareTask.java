/*
 * Background step of VoiceManager.playUri. It takes the manager's current player, sets the stored
 * Uri as its source, and attaches the prepared and completion listeners. It then prepares
 * synchronously, and the prepared listener starts playback.
 */
package com.telvinex.occasion.util;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

final class VoicePrepareTask implements Runnable {
    final VoiceManager owner;

    VoicePrepareTask(VoiceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The local copy keeps this run on one player even if the manager replaces its field
        // meanwhile; a null field ends the task.
        final MediaPlayer player = owner.player;
        if (player == null) {
            return;
        }
        player.setOnPreparedListener(new VoicePreparedListener(this));
        try {
            player.setDataSource(owner.context, owner.voiceUri);
            player.setLooping(false);
            player.setOnCompletionListener(owner.completionListener);
            // This runs on a background thread; IOException and IllegalStateException are caught,
            // and any other failure ends the thread.
            player.prepare();
        } catch (IOException e) {
            Log.e("occasion", "MediaMethod : voicePlayStop : " + e.getMessage());
        } catch (IllegalStateException e) {
            Log.e("occasion", "MediaMethod : voicePlayStop : " + e.getMessage());
        }
    }
}
