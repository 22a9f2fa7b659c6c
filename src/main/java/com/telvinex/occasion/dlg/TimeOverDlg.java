/*
 * Non-cancelable dialog with a bold title and two buttons: cancel gets TimeOverCloseListener and
 * OK gets TimeOverRechargeListener. Each listener is given this dialog, which also carries the
 * activity passed to newInstance.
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

public class TimeOverDlg extends AbsDialogFrag
{
  /**
   * Set only through newInstance; it is package-private so listeners holding this dialog can use
   * it.
   */
  AbsFragmentAct activity;
  private View cancelButton;
  private View okButton;
  private TextView titleView;

  public static TimeOverDlg newInstance(AbsFragmentAct activity)
  {
    TimeOverDlg dialog = new TimeOverDlg();
    dialog.activity = activity;
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCancelable(false);
    View view = inflater.inflate(R.layout.dlg_time_over, container, false);
    this.titleView = ((TextView)view.findViewById(R.id.dlg_time_over_title));
    this.okButton = view.findViewById(R.id.dlg_time_over_ok);
    this.cancelButton = view.findViewById(R.id.dlg_time_over_cancel);
    // Fake bold thickens the title's strokes through its Paint without a bold typeface.
    this.titleView.getPaint().setFakeBoldText(true);
    this.cancelButton.setOnClickListener(new TimeOverCloseListener(this));
    this.okButton.setOnClickListener(new TimeOverRechargeListener(this));
    return view;
  }
}
