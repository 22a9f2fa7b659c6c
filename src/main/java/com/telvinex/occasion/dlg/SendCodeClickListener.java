package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

final class SendCodeClickListener
  implements View.OnClickListener
{
  final WithdrawDlg dialog;

  SendCodeClickListener(WithdrawDlg paramWithdrawDlg)
  {
    this.dialog = paramWithdrawDlg;
  }

  @Override
  public final void onClick(View paramView)
  {
    if ((this.dialog.mobile != null) && (this.dialog.mobile.length() > 0))
    {
      ArrayList<BaseMessage> localArrayList = new ArrayList<BaseMessage>();
      NetManager localNetManager = NetManager.getInstance(this.dialog.activity.getApplicationContext(), this.dialog.activity.app);
      localArrayList.add(new StringMessage("vername", AppUtil.getVersionName(this.dialog.activity)));
      localArrayList.add(new StringMessage("vercode", AppUtil.getVersionCode(this.dialog.activity)));
      localArrayList.add(new StringMessage("business", "50020100"));
      localArrayList.add(new StringMessage("opType", "sendSms"));
      localArrayList.add(new StringMessage("mobile", this.dialog.mobile));
      localArrayList.add(new StringMessage("type", "1"));
      localNetManager.postRequestWithTag(ServerConfig.serverUrl, localArrayList, this.dialog, Integer.valueOf(1));
    }
  }
}
