/*
 * Submits a withdrawal when clicked, using the SMS code typed into the withdraw dialog. The reply
 * goes to WithdrawDlg.onResult under tag 2.
 */
package com.telvinex.occasion.dlg;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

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

  WithdrawClickListener(WithdrawDlg dialog)
  {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(View view)
  {
    // After trimming, a code made only of spaces counts as empty and shows the toast instead of
    // sending a request.
    String code = this.dialog.codeInput.getText().toString().trim();
    if (TextUtils.isEmpty(code))
    {
      AppUtil.showToastCenter(this.dialog.activity, "验证码不能为空", Toast.LENGTH_SHORT);
    }
    else
    {
      ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
      ((ApplicationEx)this.dialog.activity.getApplication()).userSession.addVisitBaseInfo(this.dialog.activity, params);
      // Session fields come first, then the opType, the code and a fixed amount of 500, so the
      // code is the only user input in the request.
      params.add(new StringMessage("opType", "withdraw"));
      params.add(new StringMessage("sms", code));
      params.add(new IntegerMessage("amount", 500));
      NetManager.getInstance(this.dialog.activity, this.dialog.activity.app).postRequestWithTag(ServerConfig.serverUrl, params, this.dialog, Integer.valueOf(2));
    }
  }
}
