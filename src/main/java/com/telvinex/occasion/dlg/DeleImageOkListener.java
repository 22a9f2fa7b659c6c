/*
 * Builds a deleteImage request from the session's visit info and the photo id held as the
 * ImageView's Integer tag. It posts the request with the dialog as result callback and shows a
 * progress dialog bound to the request thread.
 */
package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;

import java.util.ArrayList;

/**
 * "Delete" of DeleImageDlg: asks the server to delete the photo whose imageId is the Integer tag
 * of the dialog's ImageView (opType deleteImage); DeleImageDlg.onResult takes the reply.
 */
final class DeleImageOkListener implements View.OnClickListener {

	private final DeleImageDlg dialog;

	DeleImageOkListener(DeleImageDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Without an Integer tag there is no photo id to send, so the dialog just closes.
		if (!(dialog.imageView.getTag() instanceof Integer)) {
			dialog.dismiss();
			return;
		}
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		dialog.activity.app.userSession.addVisitBaseInfo(dialog.activity, params);
		params.add(new StringMessage("opType", "deleteImage"));
		params.add(new IntegerMessage("imageId", (Integer) dialog.imageView.getTag()));
		// The request tag is null, so the reply reaches the dialog without any extra object.
		NetThread task = NetManager.getInstance(dialog.activity, dialog.activity.app)
				.postRequestWithTag(ServerConfig.serverUrl, params, dialog, null);
		// Stored on the dialog, where its reply handling can reach it.
		dialog.progressDlg = ThreadDoingDlg.newInstance(task, "正在删除...");
		dialog.progressDlg.show(dialog.activity.getSupportFragmentManager(), "deleimagedoing");
	}
}
