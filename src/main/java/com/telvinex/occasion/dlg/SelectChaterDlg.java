/*
 * Non-cancelable confirmation dialog that keeps a list of message parameters from the activity and
 * reports the outcome of a network call through onResult. onCreateView inflates the layout, bolds
 * the title and hands this dialog to the OK and cancel listeners. On success onResult sends
 * message 1310 to the activity's handler. On failure it posts the server's message if there is
 * one. In both cases it then dismisses the dialog.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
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

  public static SelectChaterDlg newInstance(AbsFragmentAct activity, ArrayList<BaseMessage> chaters)
  {
    SelectChaterDlg dialog = new SelectChaterDlg();
    dialog.activity = activity;
    dialog.chaters = chaters;
    return dialog;
  }

  @Override
  public final void onResult(boolean success, NetResult result, String data, Object tag)
  {
    try
    {
      if (success)
        this.activity.uiHandler.sendEmptyMessage(1310);
      else if (!TextUtils.isEmpty(result.getMessage()))
        MessageHelper.postMessage(this.activity.uiHandler, 1010, result.getMessage());
      // Dismissal happens on both success and failure, so a failed call also closes the dialog.
      dismiss();
    }
    catch (Exception e)
    {
      // A null result on failure or a detached fragment ends up here; the exception is only
      // logged, and the dialog stays open.
      Log.e("occasion", "SelectChaterDlg : onNetFetched : " + e.getMessage());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCancelable(false);
    View view = inflater.inflate(R.layout.dlg_select_chater, container, false);
    this.titleView = ((TextView)view.findViewById(R.id.dlg_select_chater_title));
    this.okButton = view.findViewById(R.id.dlg_select_chater_ok);
    this.cancelButton = view.findViewById(R.id.dlg_select_chater_cancel);
    // Fake bold makes the title heavier through its Paint without changing the typeface.
    this.titleView.getPaint().setFakeBoldText(true);
    this.cancelButton.setOnClickListener(new SelectChaterCancelListener(this));
    this.okButton.setOnClickListener(new SelectChaterOkListener(this));
    return view;
  }
}
