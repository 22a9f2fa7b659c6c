/*
 * Asks the user to confirm deleting one dynamic, naming its title in the prompt. The OK and cancel
 * listener classes receive this dialog and, through it, the Dynamic it holds.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.Dynamic;

/**
 * 删除动态选择dialog
 *
 */
public class DeleteDynmicDlg extends AbsDialogFrag {

	/**
	 * The object is cast to Dynamic here, so any other type throws ClassCastException when the
	 * dialog is created rather than when its view is built.
	 */
	public static DeleteDynmicDlg newInstance(final AbsFragmentAct act, final Object obj) {
		final DeleteDynmicDlg dlg = new DeleteDynmicDlg();
		dlg.activity = act;
		dlg.dynamic = ((Dynamic) obj);
		return dlg;
	}
	
	AbsFragmentAct activity;
	
	Dynamic dynamic;
	
	private TextView titleView;
	private TextView contentView;
	private View okView;
	private View cancelView;

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps and back presses are ignored, so only code can dismiss the dialog.
        setCancelable(false);
		final View v = inflater.inflate(R.layout.dlg_select_delete, container, false);
		titleView = (TextView) v.findViewById(R.id.dlg_select_chater_title);
		okView = v.findViewById(R.id.dlg_select_chater_ok);
		cancelView = v.findViewById(R.id.dlg_select_chater_cancel);
		contentView = (TextView) v.findViewById(R.id.dlg_select_content);
		// The title is joined as is, so a null title appears as "null" in the prompt.
		contentView.setText("确定删除" + dynamic.title + "吗？删除后该条动态将消失");
		titleView.getPaint().setFakeBoldText(true);
        cancelView.setOnClickListener(new DeleteDynmicCancelListener(this));
		okView.setOnClickListener( new DeleteDynmicOkListener(this));
		return v;
	}
}
