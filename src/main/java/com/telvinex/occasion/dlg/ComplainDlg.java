/*
 * Shows a complaint dialog with two reason choices and confirm and cancel buttons, each handled by
 * a listener class that receives this dialog. onResult takes the network reply and posts a message
 * with code 1020 to the activity's UI handler: a fixed text on success, or the server's message on
 * failure.
 */
package com.telvinex.occasion.dlg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;

public class ComplainDlg extends AbsDialogFrag implements ResultCallback {

	/**
	 * The int passed as userId is stored in the field type.
	 */
	public static ComplainDlg newInstance(final AbsFragmentAct act, final int userId) {
		final ComplainDlg dlg = new ComplainDlg();
		dlg.activity = act;
		dlg.type = userId;
		return dlg;
	}

	AbsFragmentAct activity;
	int type;

	/**
	 * Holds the chosen reason and starts at 0.
	 */
	int selectedReason;

	private ImageView cancelView;
	private ImageView sureView;
	ImageView oneView;
	ImageView twoView;
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		// A ColorDrawable created without a color draws color 0, which is fully transparent, like
		// the Color.TRANSPARENT used by the other dialogs.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable());
        setCancelable(false);
		final View v = inflater.inflate(R.layout.dlg_complain, container, false);
		cancelView = (ImageView) v.findViewById(R.id.complain_cancel);
		sureView = (ImageView) v.findViewById(R.id.complain_sure);
		oneView = (ImageView) v.findViewById(R.id.complain_one);
		twoView = (ImageView) v.findViewById(R.id.complain_two);

	
		sureView.setOnClickListener(new ComplainSureListener(this));
		oneView.setOnClickListener(new ComplainOneListener(this));
		twoView.setOnClickListener(new ComplainTwoListener(this));
		cancelView.setOnClickListener(new ComplainCancelListener(this));
		return v;
	}

	@Override
	public void onResult(final boolean success, final NetResult nr, final String result, final Object data) {
		// Only a message is posted here; the dialog is not dismissed in either branch.
		if (success) {
			MessageHelper.postMessage(activity.uiHandler, 1020, "投诉成功！");
		} else {
			MessageHelper.postMessage(activity.uiHandler, 1020, nr.getMessage());
		}
	}
}
