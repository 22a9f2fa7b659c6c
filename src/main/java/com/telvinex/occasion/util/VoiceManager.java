/*
 * Records voice clips to timestamped .mp3 files through AudioRecorder. It plays audio with
 * MediaPlayer from the recorded file, a raw resource, or a Uri. Only one player is held at a time:
 * each play method first calls stopPlayback, which stops and releases the previous player and
 * clears playing. voicePath links recording to playback, because startVoiceRecord sets it and
 * isVoiceExist and playVoice read it. Uri playback is prepared on a separate thread by
 * VoicePrepareTask. Completion goes through VoiceCompletionListener, which shares player, handler
 * and playing with this class.
 */
package com.telvinex.occasion.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * <li>声音录制与播放管理器</li>
 * 
 */
public final class VoiceManager {

    /**
     * Set before the recorder is built, so it may name a file even when startVoiceRecord returned
     * an empty path.
     */
    public String voicePath = "";
    Context context;
    MediaPlayer player = null;
    public boolean playing = false;
    private AudioRecorder mp3Recorder = null;
    private MediaRecorder recorder = null;
    Handler handler = null;
    /**
     * Created once for each manager and reused by both playVoice and VoicePrepareTask.
     */
    MediaPlayer.OnCompletionListener completionListener = new VoiceCompletionListener(this);
    Uri voiceUri = null;

    public VoiceManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * 开始一份新的语音录制
     * 
     * @param dirname
     */
    public final String startVoiceRecord(String dirname) {
        String path = "";
        try {
            DebugLog.debug("occasion", "MediaMethod : voiceRecordMp3Start");
            // The file is named voice_<currentTimeMillis>.mp3 inside the chosen temp directory.
            voicePath = FileUtils.getNewFileForTemp(context, dirname, "voice_"
                    + System.currentTimeMillis() + ".mp3").getAbsolutePath();
            // Any earlier recorder is stopped before it is replaced, so only the newest recorder
            // keeps a reference.
            if (mp3Recorder != null) {
                mp3Recorder.stop();
            }
            mp3Recorder = new AudioRecorder(voicePath, 8000);
            mp3Recorder.setHandler(handler);
            if (mp3Recorder == null) {
                Log.e("occasion", "MediaMethod : voiceRecordMp3Start : Fail : Construction");
            } else {
                // The returned path is assigned only once the recorder exists, so any exception
                // above leaves the returned path empty.
                path = voicePath;
                mp3Recorder.stop();
                mp3Recorder.start();
            }
        } catch (IllegalStateException e) {
            Log.e("occasion", "MediaMethod : voiceRecordMp3Start : " + e.getMessage());
        } catch (Exception e) {
            Log.e("occasion", "MediaMethod : voiceRecordMp3Start : " + e.getMessage());
        }
        return path;
    }

    /**
     * 播放资源文件中指定的声音文件
     * 
     * @param resourceId
     */
    public final void playResource(int resourceId) {
        stopPlayback();
        // MediaPlayer.create prepares the resource synchronously. No completion listener is
        // attached, so this playback never triggers message 1040.
        player = MediaPlayer.create(context, resourceId);
        player.start();
    }

    /**
     * 播放特定的音频文件或者网络地址
     * 
     * @param innerUri
     */
    public final void playUri(Uri innerUri) {
        if (innerUri != null) {
            stopPlayback();
            voiceUri = innerUri;
            // The new player is stored before the thread starts, because VoicePrepareTask reads
            // owner.player and returns at once if it is null. Priority 4 is one below
            // Thread.NORM_PRIORITY.
            player = new MediaPlayer();
            Thread voicePlayThread = new Thread(new VoicePrepareTask(this));
            voicePlayThread.setPriority(4);
            voicePlayThread.start();
        }
    }

    /**
     * 判断录制的语音文件是否存在且非空
     */
    public final boolean isVoiceExist() {
        boolean exist = false;
        try {
            DebugLog.debug("occasion", "MediaMethod : voiceIsExist");
            if (!TextUtils.isEmpty(voicePath)) {
                File audioFile = new File(voicePath);
                // File.length returns 0 for a missing file, so a missing recording and an empty
                // one both count as absent.
                exist = audioFile.length() > 0;
            }
        } catch (Exception e) {
            Log.e("occasion", "MediaMethod : voiceIsExist : " + e.getMessage());
        }
        return exist;
    }

    /**
     * 停止语音录制
     */
    public final String stopVoiceRecord() {
        try {
            DebugLog.debug("occasion", "MediaMethod : voiceRecordMp3Stop");
            if (mp3Recorder != null) {
                mp3Recorder.stop();
            }
        } catch (IllegalStateException e) {
            Log.e("occasion", "MediaMethod : voiceRecordMp3Start : " + e.getMessage());
        } catch (Exception e) {
            Log.e("occasion", "MediaMethod : voiceRecordMp3Start : " + e.getMessage());
        }
        // Returns voicePath even when no recorder was running or stopping it failed.
        return voicePath;
    }

    /**
     * 播放知道文件路径的声音
     */
    public final void playVoice() {
        try {
            DebugLog.debug("occasion", "MediaMethod : voicePlayStart");
            if (isVoiceExist()) {
                stopPlayback();
                player = new MediaPlayer();
                File prepareFile = new File(voicePath);
                if (prepareFile.exists()) {
                    FileInputStream inputStream = new FileInputStream(prepareFile);
                    try {
                        // The finally block closes the stream even when setDataSource throws.
                        player.setDataSource(inputStream.getFD());
                    } finally {
                        inputStream.close();
                    }
                    player.setLooping(false);
                    player.setOnCompletionListener(completionListener);
                    // Unlike playUri, preparation here is synchronous on the calling thread, so
                    // playing becomes true only after start returns.
                    player.prepare();
                    player.start();
                    playing = true;
                }
            }
        } catch (IOException e) {
            Log.e("occasion", "MediaMethod : voicePlayStart : " + e.getMessage());
        } catch (Exception e) {
            Log.e("occasion", "MediaMethod : voicePlayStart : " + e.getMessage());
        }
    }

    /**
     * 停止播放
     */
    public final void stopPlayback() {
        try {
            DebugLog.debug("occasion", "MediaMethod : voicePlayStop");
            if (player != null) {
                try {
                    // stop throws IllegalStateException in states such as idle or unprepared. It
                    // is caught on its own, so release still runs and the field is cleared.
                    player.stop();
                } catch (IllegalStateException e) {
                    Log.e("occasion", "MediaMethod : voicePlayStop : " + e.getMessage());
                }
                player.release();
                player = null;
            }
            // playing is cleared even when there was no player.
            playing = false;
        } catch (Exception e) {
            Log.e("occasion", "MediaMethod : voicePlayStop : " + e.getMessage());
        }
    }

}
