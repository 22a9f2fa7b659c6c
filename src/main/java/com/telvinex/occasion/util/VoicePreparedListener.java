/*
 * Starts playback when VoicePrepareTask's prepare completes; it does not set the manager's playing
 * flag.
 */
package com.telvinex.occasion.util;

import android.media.MediaPlayer;

final class VoicePreparedListener implements MediaPlayer.OnPreparedListener {
    final VoicePrepareTask owner;

    VoicePreparedListener(VoicePrepareTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        player.start();
    }
}
