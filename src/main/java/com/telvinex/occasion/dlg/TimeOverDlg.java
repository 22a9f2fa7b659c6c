package com.telvinex.occasion.dlg;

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
  AbsFragmentAct activity;
  private View cancelButton;
  private View okButton;
  private TextView titleView;

  public static TimeOverDlg newInstance(AbsFragmentAct paramAbsFragmentAct)
  {
    TimeOverDlg localTimeOverDlg = new TimeOverDlg();
    localTimeOverDlg.activity = paramAbsFragmentAct;
    return localTimeOverDlg;
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setCancelable(false);
    View localView = paramLayoutInflater.inflate(R.layout.dlg_time_over, paramViewGroup, false);
    this.titleView = ((TextView)localView.findViewById(R.id.dlg_time_over_title));
    this.okButton = localView.findViewById(R.id.dlg_time_over_ok);
    this.cancelButton = localView.findViewById(R.id.dlg_time_over_cancel);
    this.titleView.getPaint().setFakeBoldText(true);
    this.cancelButton.setOnClickListener(new TimeOverCloseListener(this));
    this.okButton.setOnClickListener(new TimeOverRechargeListener(this));
    return localView;
  }
}
