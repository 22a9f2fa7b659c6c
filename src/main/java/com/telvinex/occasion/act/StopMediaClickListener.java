/*
 * Stops voice playback on MainAct: the head's rotation is cleared, play is shown in place of
 * pause, and the sound player is stopped.
 */
package com.telvinex.occasion.act;

import android.view.View;

final class StopMediaClickListener implements View.OnClickListener {
    final MainAct activity;

    StopMediaClickListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.matchedIconHead.clearAnimation();
        activity.playButton.setVisibility(View.VISIBLE);
        activity.pauseButton.setVisibility(View.GONE);
        activity.soundPlayer.stopPlayback();
    }
}
