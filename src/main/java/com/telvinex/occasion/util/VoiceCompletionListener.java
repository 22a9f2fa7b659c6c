/*
 * Playback-completion callback installed by VoiceManager. It releases the player through
 * stopPlayback, clears the playing flag, and sends empty message 1040 to the manager's handler
 * when one is set.
 */
package com.telvinex.occasion.util;

import android.media.MediaPlayer;

final class VoiceCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoiceManager owner;

    VoiceCompletionListener(VoiceManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        this.owner.stopPlayback();
        this.owner.playing = false;
        if (this.owner.handler != null) {
            this.owner.handler.sendEmptyMessage(1040);
        }
    }
}
