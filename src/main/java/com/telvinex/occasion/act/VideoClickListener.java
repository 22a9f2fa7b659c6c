package com.telvinex.occasion.act;

import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

/**
 * Video row of CompileAct. The app holds no video verification screen (CompileAct waits for
 * request 3 from it), so the row only says so.
 */
final class VideoClickListener implements View.OnClickListener {

	private final CompileAct activity;

	VideoClickListener(CompileAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AppUtil.showToastCenter(activity, activity.getString(com.telvinex.occasion.R.string.text_video_not_open), Toast.LENGTH_SHORT);
	}
}
