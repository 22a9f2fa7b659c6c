package com.telvinex.occasion.dlg;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.GiftItem;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.BitmapMethod;

/**
 * GiftPanelDlg: end of a gift image download (the tag is the GiftItem). On success the image is
 * decoded, its url -> file record kept for next time, and the grid redrawn.
 */
final class GiftPanelNetCallback implements ResultCallback {
	final GiftPanelDlg dialog;

	GiftPanelNetCallback(GiftPanelDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onResult(boolean success, NetResult result, String data, Object tag) {
		if (!success || !(tag instanceof GiftItem)) {
			return;
		}
		GiftItem gift = (GiftItem) tag;
		gift.bitmap = BitmapMethod.getBmpFromPath(gift.localPath);
		if (gift.bitmap == null) {
			return;
		}
		ImageDownloadRequest request = new ImageDownloadRequest(gift.imageUrl, 1);
		request.localPath = gift.localPath;
		if (dialog.app != null) {
			DBManager.getInstance(dialog.app).setImagePath(request);
		}
		dialog.handler.post(new GiftImageReadyRunnable(dialog));
	}
}
