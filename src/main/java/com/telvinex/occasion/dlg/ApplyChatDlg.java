/*
 * Shows a confirm dialog on a transparent window, with a bold title and OK and cancel buttons. The
 * Handler and data object passed to newInstance are kept on the instance, and each button's
 * listener class receives this dialog.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;

public class ApplyChatDlg extends AbsDialogFrag {

	/**
	 * Set only by newInstance; an instance created any other way keeps null here and in data.
	 */
	Handler handler = null;
	Object data = null;
	

	public static ApplyChatDlg newInstance(Handler h, Object obj) {
		final ApplyChatDlg dlg = new ApplyChatDlg();
		dlg.handler = h;
		dlg.data = obj;
		return dlg;
	}

	private TextView titleView;

	private View okView;

	private View cancelView;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Back presses and taps outside don't close it, so it stays until code dismisses it.
		setCancelable(false);
		
		final View v = inflater.inflate(R.layout.dlg_apply_chat, container, false);
		titleView = (TextView) v.findViewById(R.id.dlg_apply_chat_title);
		okView = v.findViewById(R.id.dlg_apply_chat_ok);
		cancelView = v.findViewById(R.id.dlg_apply_chat_cancel);
		
		titleView.getPaint().setFakeBoldText(true);
		cancelView.setOnClickListener(new ApplyChatCancelListener(this));
		okView.setOnClickListener(new ApplyChatOkListener(this));
		return v;
	}
}
