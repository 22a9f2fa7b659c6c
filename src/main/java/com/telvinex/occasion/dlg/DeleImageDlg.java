/*
 * Confirms deleting one image shown in an ImageView whose tag holds the image id. When the delete
 * reply arrives, onResult closes the progress dialog and this dialog. On success it removes the id
 * from the session's image list, clears the tag, queues a refresh task on the UI handler, posts a
 * notice and broadcasts DETAIL_IMAGE_CHANGED. On failure it posts the server message.
 */
package com.telvinex.occasion.dlg;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;

public class DeleImageDlg extends AbsDialogFrag implements ResultCallback {

	public static DeleImageDlg newInstance(final AbsFragmentAct act, final ImageView imageView) {
		final DeleImageDlg dlg = new DeleImageDlg();
		dlg.activity = act;
		dlg.imageView = imageView;
		return dlg;
	}

	AbsFragmentAct activity;

	ThreadDoingDlg progressDlg = null;

	ImageView imageView;

	private TextView titleView;

	private View okView;

	private View cancelView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setCancelable(false);

		final View v = inflater.inflate(R.layout.dlg_delete_image, container, false);
		titleView = (TextView) v.findViewById(R.id.dlg_delete_title);
		okView = v.findViewById(R.id.dlg_delete_ok);
		cancelView = v.findViewById(R.id.dlg_delete_cancel);
		titleView.getPaint().setFakeBoldText(true);
		cancelView.setOnClickListener(new DeleImageCancelListener(this));
		okView.setOnClickListener(new DeleImageOkListener(this));
		return v;
	}

	@Override
	public void onResult(final boolean success, final NetResult nr, final String result, final Object data) {
		if (progressDlg != null && progressDlg.isVisible()) {
			progressDlg.dismiss();
		}
		// Dismissed in both outcomes, before the result is handled.
		this.dismiss();
		if (success) {
			// Unboxing requires the view's tag to hold an Integer image id at this point.
			int id = (Integer) imageView.getTag();
			// removes the image id as an element, not as an index
			activity.app.userSession.images.remove(Integer.valueOf(id));
			// Drops the id so the view no longer refers to the removed image.
			imageView.setTag(null);
			// The refresh runs later on the UI handler's thread, after the session list has
			// already been updated.
			activity.uiHandler.post(new DeleteImageRefreshTask(this));
			MessageHelper.postMessage(activity.uiHandler, 1020, "删除成功");
			activity.sendBroadcast(new Intent("DETAIL_IMAGE_CHANGED"));
		} else {
			MessageHelper.postMessage(activity.uiHandler, 1020, nr.getMessage());
		}
	}

}
