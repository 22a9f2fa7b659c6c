/*
 * Holds the recording flag, file path, sample rate and result handler that a RecordThread reads.
 * start launches a thread only while the flag is clear, and stop clears the flag so that thread's
 * loop ends.
 */
package com.telvinex.occasion.util;

import android.os.Handler;

public final class AudioRecorder {

    static {
        System.loadLibrary("occasion");
    }

    boolean recording;

    Handler handler;

    String filePath;

    int sampleRate;

    public AudioRecorder(final String file, final int quality) {
        recording = false;
        filePath = file;
        sampleRate = 8000;
    }

    public final void setHandler(final Handler handler) {
        this.handler = handler;
    }

    public final synchronized void start() {
        if (!recording) {
            recording = true;
            new RecordThread(this).start();
        }
    }

    public final void stop() {
        recording = false;
    }
}
