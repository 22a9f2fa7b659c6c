/*
 * Toggles playback of the recorded voice in DataCheckAct. A tap during playback stops it and sends
 * 1040 to clear the timer. Otherwise playback restarts and, if it began, the 1050 elapsed-time
 * tick starts.
 */
package com.telvinex.occasion.act;

import android.view.View;

/**
 * 播放录音开关监听
 */
final class RecordToggleListener implements View.OnClickListener {

	final DataCheckAct activity;

	RecordToggleListener(DataCheckAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		if (activity.voiceRecorder.playing) {
			activity.voiceRecorder.stopPlayback();
			activity.uiHandler.sendEmptyMessage(1040);
		} else {
			// 播放录音
			activity.voiceRecorder.stopPlayback();
			activity.voiceRecorder.playVoice();
			if (activity.voiceRecorder.playing) {
				activity.recordStartTime = System.currentTimeMillis();
				activity.uiHandler.sendEmptyMessage(1050);
			}
		}
	}
}
