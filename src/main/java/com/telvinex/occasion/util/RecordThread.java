/*
 * Captures mono 16-bit microphone audio at the recorder's sample rate, passes each block through
 * SimpleLame and appends the returned bytes to the recorder's file. The loop runs while the
 * AudioRecorder's recording flag is set, so AudioRecorder.stop ends it, and every exit path leaves
 * the flag cleared. Progress and failures reach the recorder's handler as empty messages: 1062
 * when capture starts, 1064 after the loop ends, and codes 30002 to 30008 on failure. Setup
 * failures return before 1064 is sent.
 */
package com.telvinex.occasion.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.telvinex.occasion.keep.SimpleLame;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

final class RecordThread extends Thread {
    final AudioRecorder recorder;

    RecordThread(final AudioRecorder recorder) {
        super();
        this.recorder = recorder;
    }

    @Override
    public final void run() {
        // The urgent-audio priority helps reads keep pace with capture.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        final int numChannels = 1;
        // A negative size means the device rejects this rate or format, which is reported as
        // 30002.
        final int bufferRead = AudioRecord.getMinBufferSize(
                this.recorder.sampleRate,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferRead < 0) {
            this.recorder.recording = false;
            if (this.recorder.handler != null) {
                this.recorder.handler.sendEmptyMessage(30002);
            }
            return;
        }
        // The internal buffer is twice the minimum size.
        final AudioRecord record = new AudioRecord(
                MediaRecorder.AudioSource.MIC,
                this.recorder.sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
                2 * bufferRead);
        final int desiredRecordTime = 5;
        // With the rate of 8000 set by AudioRecorder, 1 channel and 5 seconds, this is 80000
        // shorts; each read fills at most bufferRead of them.
        final short[] buffer = new short[this.recorder.sampleRate * 2
                * numChannels * desiredRecordTime];
        // Sized from the sample buffer: 7200 + 80000 * 2 * 1.25 = 207200 bytes.
        final byte[] mp3buffer = new byte[(int) (7200.0 + buffer.length * 2 * 1.25)];
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(new File(this.recorder.filePath));
        } catch (final FileNotFoundException e) {
            // The AudioRecord already exists, so it is released here; the encoder has not been
            // initialized yet, so it is not closed.
            record.release();
            this.recorder.recording = false;
            if (this.recorder.handler != null) {
                this.recorder.handler.sendEmptyMessage(30003);
            }
            return;
        }
        // From here on, the outer finally calls SimpleLame.close, so every later exit pairs it
        // with this call.
        SimpleLame.initDefaults(
                this.recorder.sampleRate,
                numChannels,
                this.recorder.sampleRate,
                32);
        int bytesRead = 0;
        try {
            this.recorder.recording = true;

            try {
                // startRecording throws IllegalStateException when the AudioRecord did not
                // initialize. That path releases the recorder and closes the file itself, skips
                // stop, and sends no 1064.
                record.startRecording();
            } catch (final IllegalStateException e) {
                record.release();
                try {
                    output.close();
                } catch (final IOException ignored) {
                }
                if (this.recorder.handler != null) {
                    this.recorder.handler.sendEmptyMessage(30004);
                }
                return;
            }

            try {
                if (this.recorder.handler != null) {
                    this.recorder.handler.sendEmptyMessage(1062);
                }
                while (this.recorder.recording) {
                    // read returns the number of shorts placed in buffer, 0 when none arrived yet,
                    // or a negative error code.
                    bytesRead = record.read(buffer, 0, bufferRead);
                    if (bytesRead < 0) {
                        if (this.recorder.handler != null) {
                            this.recorder.handler.sendEmptyMessage(30005);
                        }
                        break;
                    } else if (bytesRead == 0) {
                        continue;
                    }

                    // Only the bytesRead valid samples are encoded; a result of 0 means there is
                    // nothing to write yet.
                    final int bytesEncoded = SimpleLame.encode(buffer, buffer,
                            bytesRead, mp3buffer);
                    if (bytesEncoded < 0) {
                        if (this.recorder.handler != null) {
                            this.recorder.handler.sendEmptyMessage(30006);
                        }
                        break;
                    } else if (bytesEncoded == 0) {
                        continue;
                    }

                    try {
                        output.write(mp3buffer, 0, bytesEncoded);
                    } catch (final IOException e) {
                        if (this.recorder.handler != null) {
                            this.recorder.handler.sendEmptyMessage(30007);
                        }
                        break;
                    }
                }

                // The flush runs after both a stop and a loop error, writing what the encoder
                // still holds before the file is closed.
                final int bytesFlushed = SimpleLame.flush(mp3buffer);
                if (bytesFlushed < 0) {
                    if (this.recorder.handler != null) {
                        this.recorder.handler.sendEmptyMessage(30006);
                    }
                }

                if (bytesFlushed > 0) {
                    try {
                        output.write(mp3buffer, 0, bytesFlushed);
                    } catch (final IOException e) {
                        if (this.recorder.handler != null) {
                            this.recorder.handler.sendEmptyMessage(30007);
                        }
                    }
                }

                try {
                    output.close();
                } catch (final IOException e) {
                    if (this.recorder.handler != null) {
                        this.recorder.handler.sendEmptyMessage(30008);
                    }
                }
            } finally {
                // Stops and releases the AudioRecord even if a write or flush throws an unchecked
                // exception.
                record.stop();
                record.release();
            }
        } finally {
            SimpleLame.close();
            // Clearing the flag lets AudioRecorder.start launch a new thread after this one ends.
            this.recorder.recording = false;
        }

        if (this.recorder.handler != null) {
            this.recorder.handler.sendEmptyMessage(1064);
        }
    }
}
