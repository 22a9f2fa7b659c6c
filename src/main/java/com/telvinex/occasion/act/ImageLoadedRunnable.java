package com.telvinex.occasion.act;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.util.BitmapMethod;

/**
 * After a photo of CompileAct is uploaded and registered: shows the picked file in its slot and
 * records it as the local copy of the uploaded url, so the detail screens need no download.
 */
final class ImageLoadedRunnable implements Runnable {

	private final CompileAct activity;
	private final ImageView imageView;

	ImageLoadedRunnable(CompileAct activity, ImageView imageView) {
		this.activity = activity;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		ImageDownloadRequest request = new ImageDownloadRequest(activity.pendingImageUrl, 1);
		request.localPath = activity.pendingPath;
		DBManager.getInstance(activity).setImagePath(request);
		Bitmap bitmap = BitmapMethod.getBitmapLimitWidthFromPath(activity.pendingPath, activity.imageSize / 2);
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		}
	}
}
