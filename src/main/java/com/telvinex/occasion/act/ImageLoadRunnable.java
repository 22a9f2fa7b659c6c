package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.R;
import com.telvinex.occasion.util.BitmapMethod;

/**
 * Posted when a download of ImageShowAct has finished: the downloaded file becomes the local image
 * and is shown (message 2220). A file that does not decode is not shown (and not downloaded again).
 */
final class ImageLoadRunnable implements Runnable
{
	final ImageShowAct activity;

	ImageLoadRunnable(ImageShowAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (!TextUtils.isEmpty(activity.filePath) && BitmapMethod.isBmpExist(activity.filePath))
		{
			activity.localUrl = activity.filePath;
			activity.uiHandler.sendEmptyMessage(2220);
		}
		else
		{
			activity.loadingText.setText(R.string.text_loading_null);
		}
	}
}
