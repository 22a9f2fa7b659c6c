/*
 * Press-and-hold recording control for DataCheckAct: a touch down swaps in the pressed image and
 * starts a new recording whose path replaces voicePath, and lifting or cancelling stops it and
 * restores the normal image.
 */
package com.telvinex.occasion.act;

import android.view.MotionEvent;
import android.view.View;

import com.telvinex.occasion.R;
import com.telvinex.occasion.util.DebugLog;

/**
 * 录音控制类
 * 
 */
final class VoiceTouchListener implements View.OnTouchListener {
    final DataCheckAct activity;

    VoiceTouchListener(DataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            activity.recordButton.setImageResource(R.drawable.btn_voice_record_press);
            // Stops any earlier recording first, before a new one is started.
            activity.voiceRecorder.stopVoiceRecord();
            activity.stopRequested = false;
            activity.voicePath = activity.voiceRecorder.startVoiceRecord(activity.app.getUserKey());
            DebugLog.debug("occasion", "DataCheckAct : OnTouchListener : Down");
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            activity.voiceRecorder.stopVoiceRecord();
            activity.stopRequested = true;
            activity.recordButton.setImageResource(R.drawable.btn_voice_record);
            DebugLog.debug("occasion",
                    "DataCheckAct : OnTouchListener : Up : " + activity.elapsedSeconds + "S");
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        // Raw getAction is not masked, so pointer up and down events from extra fingers land here
        // and only reset the image.
        default:
            activity.recordButton.setImageResource(R.drawable.btn_voice_record);
            break;
        }
        // Returning true for every action keeps this view receiving the move and up events that
        // follow the down.
        return true;
    }
}
