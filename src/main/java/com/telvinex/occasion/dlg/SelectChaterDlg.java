package com.telvinex.occasion.dlg;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

public class SelectChaterDlg extends AbsDialogFrag
  implements ResultCallback
{
  AbsFragmentAct activity;

  ArrayList<BaseMessage> chaters = null;
  private View cancelButton;
  private View okButton;
  private TextView titleView;

  public static SelectChaterDlg newInstance(AbsFragmentAct paramAbsFragmentAct, ArrayList<BaseMessage> paramArrayList)
  {
    SelectChaterDlg localSelectChaterDlg = new SelectChaterDlg();
    localSelectChaterDlg.activity = paramAbsFragmentAct;
    localSelectChaterDlg.chaters = paramArrayList;
    return localSelectChaterDlg;
  }

  @Override
  public final void onResult(boolean paramBoolean, NetResult paramNetResult, String paramString, Object paramObject)
  {
    try
    {
      if (paramBoolean)
        this.activity.uiHandler.sendEmptyMessage(1310);
      else if (!TextUtils.isEmpty(paramNetResult.getMessage()))
        MessageHelper.postMessage(this.activity.uiHandler, 1010, paramNetResult.getMessage());
      dismiss();
    }
    catch (Exception localException)
    {
      Log.e("occasion", "SelectChaterDlg : onNetFetched : " + localException.getMessage());
    }
  }

  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
    setCancelable(false);
    View localView = paramLayoutInflater.inflate(R.layout.dlg_select_chater, paramViewGroup, false);
    this.titleView = ((TextView)localView.findViewById(R.id.dlg_select_chater_title));
    this.okButton = localView.findViewById(R.id.dlg_select_chater_ok);
    this.cancelButton = localView.findViewById(R.id.dlg_select_chater_cancel);
    this.titleView.getPaint().setFakeBoldText(true);
    this.cancelButton.setOnClickListener(new SelectChaterCancelListener(this));
    this.okButton.setOnClickListener(new SelectChaterOkListener(this));
    return localView;
  }
}
