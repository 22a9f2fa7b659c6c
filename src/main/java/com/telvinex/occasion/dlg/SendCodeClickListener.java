/*
 * Requests a verification SMS for the mobile number stored in the withdraw dialog when clicked.
 * The reply goes to WithdrawDlg.onResult under tag 1, which starts the resend countdown on
 * success.
 */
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

  SendCodeClickListener(WithdrawDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // With no mobile number loaded, the click does nothing; mobile is read from the database in
    // WithdrawDlg.onCreateView.
    if ((this.dialog.mobile != null) && (this.dialog.mobile.length() > 0))
    {
      ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
      NetManager netManager = NetManager.getInstance(this.dialog.activity.getApplicationContext(), this.dialog.activity.app);
      params.add(new StringMessage("vername", AppUtil.getVersionName(this.dialog.activity)));
      params.add(new StringMessage("vercode", AppUtil.getVersionCode(this.dialog.activity)));
      params.add(new StringMessage("business", "50020100"));
      params.add(new StringMessage("opType", "sendSms"));
      params.add(new StringMessage("mobile", this.dialog.mobile));
      params.add(new StringMessage("type", "1"));
      netManager.postRequestWithTag(ServerConfig.serverUrl, params, this.dialog, Integer.valueOf(1));
    }
  }
}
