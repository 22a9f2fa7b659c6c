/*
 * Press-to-talk recording for the chat screen. Pressing starts a recording under the user key, and
 * lifting or cancelling stops it and stores the returned path in voicePath. recordIdle is false
 * from press to release.
 */
package com.telvinex.occasion.act;

import android.view.MotionEvent;
import android.view.View;

import com.telvinex.occasion.util.DebugLog;

final class PressVoiceTouchListener implements View.OnTouchListener {
    final ChatSingleAct activity;

    PressVoiceTouchListener(ChatSingleAct activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // stopVoiceRecord is called before starting, so any recording still running is
                // ended first and its returned path is dropped.
                activity.voiceRecorder.stopVoiceRecord();
                activity.recordIdle = false;
                activity.voiceRecorder.startVoiceRecord(activity.app.getUserKey());
                DebugLog.debug("occasion", "ChatSingleAct : OnTouchListener : Down");
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activity.recordIdle = true;
                activity.voicePath = activity.voiceRecorder.stopVoiceRecord();
                DebugLog.debug("occasion", "ChatSingleAct : OnTouchListener : Up");
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;

        }
        // Consuming every event keeps the following MOVE, UP and CANCEL events coming to this
        // listener.
        return true;
    }
}
