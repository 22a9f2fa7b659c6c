/*
 * Shows a confirmation dialog with a bold title and OK and cancel buttons, each handled by a
 * listener class that receives this dialog. The Handler given to newInstance is kept in handler.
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

public class DataCheckRedoDlg extends AbsDialogFrag {

	/**
	 * Stays null unless the dialog is built through newInstance.
	 */
	Handler handler = null;
	

	public static DataCheckRedoDlg newInstance(Handler h) {
		final DataCheckRedoDlg dlg = new DataCheckRedoDlg();
		dlg.handler = h;
		return dlg;
	}

	private TextView titleView;

	private View okView;

	private View cancelView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Back presses and outside taps are ignored, so the dialog stays until code dismisses it.
		setCancelable(false);
		final View v = inflater.inflate(R.layout.dlg_data_check_redo, container, false);
		titleView = (TextView) v.findViewById(R.id.dlg_data_check_redo_title);
		okView = v.findViewById(R.id.dlg_data_check_redo_ok);
		cancelView = v.findViewById(R.id.dlg_data_check_redo_cancel);
		// setFakeBoldText makes the paint draw the title bold without a bold typeface.
		titleView.getPaint().setFakeBoldText(true);
		cancelView.setOnClickListener( new DataCheckRedoCancelListener(this));
		okView.setOnClickListener(new DataCheckRedoOkListener(this));
		return v;
	}

}
