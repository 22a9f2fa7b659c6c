/*
 * Plays one video URL through a single MediaPlayer that is rebuilt on each start. start() first
 * tears down any previous player, then creates a new one with this object as prepared and error
 * listener, attaches the surface already given to setDisplay if there is one, and prepares
 * asynchronously. onPrepared begins playback only if that player is still the current one and stop
 * has not cleared the playing flag. A surface given after start goes straight to the live player.
 * isPlaying reports true from the moment preparation starts. stop and any error both release the
 * player and clear the flag.
 */
package com.telvinex.occasion.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

/**
 * One MediaPlayer for the video of a profile page (DetailUserImageAdapter). start() prepares the
 * url set by setVideoUrl asynchronously and plays it on the surface given to setDisplay, which
 * may arrive before or after start.
 */
public final class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private final Context context;
    private final Handler handler;
    /**
     * Null whenever nothing is loaded; each start replaces it and each stop or error releases it
     * and sets it back to null.
     */
    private MediaPlayer player = null;
    private SurfaceHolder display = null;
    private String videoUrl = "";
    private boolean playing = false;
    private MediaPlayer.OnCompletionListener completionListener = null;

    public VideoPlayer(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void setVideoUrl(String url) {
        // Null is stored as empty, so start() treats it like a missing URL and plays nothing.
        videoUrl = (url == null) ? "" : url;
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        if (player != null) {
            try {
                player.setDisplay(holder);
            } catch (Exception e) {
                Log.e("occasion", "VideoPlayer : setDisplay : " + e.getMessage());
            }
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void start() {
        // Releasing the old player first means a repeated start begins again from scratch rather
        // than keeping two players.
        stop();
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setOnPreparedListener(this);
            player.setOnErrorListener(this);
            player.setOnCompletionListener(completionListener);
            if (display != null) {
                player.setDisplay(display);
            }
            player.setDataSource(videoUrl);
            // Set before prepareAsync so that onPrepared, which arrives later, still sees playback
            // as wanted.
            playing = true;
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("occasion", "VideoPlayer : start : " + e.getMessage());
            stop();
        }
    }

    public void stop() {
        playing = false;
        if (player != null) {
            try {
                player.stop();
            } catch (Exception e) {
                DebugLog.debug("occasion", "VideoPlayer : stop : " + e.getMessage());
            }
            // Release runs even when stop threw, so the native player is still freed and the field
            // cleared.
            player.release();
            player = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The identity check ignores a prepare callback from a player that stop or a newer start
        // has already replaced.
        if (playing && mp == player) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e("occasion", "VideoPlayer : onError : " + what + " : " + extra);
        stop();
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }
}
