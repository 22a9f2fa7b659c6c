package com.telvinex.occasion.dlg;

import android.text.TextUtils;
import android.view.View;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

final class WithdrawClickListener
  implements View.OnClickListener
{
  final WithdrawDlg dialog;

  WithdrawClickListener(WithdrawDlg paramWithdrawDlg)
  {
    this.dialog = paramWithdrawDlg;
  }

  @Override
  public final void onClick(View paramView)
  {
    String str = this.dialog.codeInput.getText().toString().trim();
    if (TextUtils.isEmpty(str))
    {
      AppUtil.showToastCenter(this.dialog.activity, "验证码不能为空", 0);
    }
    else
    {
      ArrayList<BaseMessage> localArrayList = new ArrayList<BaseMessage>();
      ((ApplicationEx)this.dialog.activity.getApplication()).userSession.addVisitBaseInfo(this.dialog.activity, localArrayList);
      localArrayList.add(new StringMessage("opType", "withdraw"));
      localArrayList.add(new StringMessage("sms", str));
      localArrayList.add(new IntegerMessage("amount", 500));
      NetManager.getInstance(this.dialog.activity, this.dialog.activity.app).postRequestWithTag(ServerConfig.serverUrl, localArrayList, this.dialog, Integer.valueOf(2));
    }
  }
}
