package com.telvinex.occasion.dlg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;

public class ThreadDoingDlg extends AbsDialogFrag
{
  private View cancelButton;
  com.telvinex.occasion.abs.CancelCallback listener = null;
  private TextView messageView;
  private String message = "";

  public static ThreadDoingDlg newInstance(com.telvinex.occasion.abs.CancelCallback paramCancelCallback, String paramString)
  {
    ThreadDoingDlg localThreadDoingDlg = new ThreadDoingDlg();
    localThreadDoingDlg.listener = paramCancelCallback;
    localThreadDoingDlg.message = paramString;
    localThreadDoingDlg.setCancelable(false);
    return localThreadDoingDlg;
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setCancelable(false);
    View localView = paramLayoutInflater.inflate(R.layout.dlg_thread_doing, paramViewGroup, false);
    this.messageView = ((TextView)localView.findViewById(R.id.dlg_thread_doing_text));
    this.messageView.setText(this.message);
    this.cancelButton = localView.findViewById(R.id.dlg_thread_doing_cancel);
    this.cancelButton.setOnClickListener(new ThreadDoingCancelListener(this));
    return localView;
  }
}
