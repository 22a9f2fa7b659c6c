/*
 * Non-cancelable dialog for choosing a recharge amount and driving the payment through a chain of
 * tagged network calls that all report back to onResult. The amount views and the OK button get
 * listeners that work on this dialog's fields, and the 50 option is clicked once at creation. A
 * tag 1 reply carries the order, which is kept in orderNumber and triggers a getAlipay request
 * tagged 3. The tag 3 reply supplies the payment parameters, after which NetManager.startPay is
 * called with tag 2. The tag 2 reply ends the flow by dismissing the dialog, so orderNumber must
 * be set by tag 1 before tag 3 is handled.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeDlg extends AbsDialogFrag
  implements ResultCallback
{
  AbsFragmentAct activity;
  TextView amount10View;
  TextView amount1000View;
  TextView amount100View;
  TextView amount50View;
  private ImageView closeButton;
  private ImageView okButton;
  private String orderNumber;
  private final int typeOne = 1;
  private final int typeThree = 3;
  private final int typeTwo = 2;
  /**
   * Progress dialog for running requests; the tag 3 success path dismisses it without a null
   * check, so it must be set by then.
   */
  ThreadDoingDlg progressDlg = null;
  /**
   * Amount passed to startPay after integer division by 10; the default 50 becomes "5".
   */
  int amount = 50;

  public static RechargeDlg newInstance(AbsFragmentAct activity)
  {
    RechargeDlg dialog = new RechargeDlg();
    dialog.activity = activity;
    return dialog;
  }

  @Override
  public final void onResult(boolean paramBoolean, NetResult paramNetResult, String paramString, Object paramObject)
  {
    // Untagged replies are ignored; a tag that is not an Integer throws ClassCastException, which
    // the catch below logs.
    if (paramObject != null)
    {
      try
      {
        Integer localInteger = (Integer)paramObject;
        switch (localInteger.intValue())
        {
        case 1:
          if (paramBoolean)
          {
            // The whole response text is kept, and order_number is pulled out of it only when the
            // tag 3 reply arrives.
            this.orderNumber = paramString;
            ArrayList<BaseMessage> localArrayList = new ArrayList<BaseMessage>();
            // Session fields go in first, then the getAlipay opType; the reply comes back here
            // with tag 3.
            this.activity.app.userSession.addVisitBaseInfo(this.activity, localArrayList);
            localArrayList.add(new StringMessage("opType", "getAlipay"));
            NetManager.getInstance(this.activity, this.activity.app).postRequestWithTag(ServerConfig.serverUrl, localArrayList, this, Integer.valueOf(3));
            break;
          }
          // On failure the progress dialog closes and the server's message, if any, is posted, but
          // the recharge dialog stays open.
          if ((this.progressDlg != null) && (this.progressDlg.isVisible()))
            this.progressDlg.dismiss();
          if (!TextUtils.isEmpty(paramNetResult.getMessage()))
            MessageHelper.postMessage(this.activity.uiHandler, 1010, paramNetResult.getMessage());
          break;
        // Result of startPay: on success a payment-success text is posted and the dialog is
        // dismissed; on failure it is dismissed whether or not there is a message.
        case 2:
          if (paramBoolean)
          {
            MessageHelper.postMessage(this.activity.uiHandler, 1010, "支付成功");
            dismiss();
            break;
          }
          if (!TextUtils.isEmpty(paramNetResult.getMessage()))
          {
            dismiss();
            MessageHelper.postMessage(this.activity.uiHandler, 1010, paramNetResult.getMessage());
          }
          dismiss();
          break;
        case 3:
          if (paramBoolean)
          {
            // Alipay parameters returned by the server
            HashMap<String, String> localHashMap = new HashMap<String, String>();
            // Each getString runs before any put, so a missing field leaves the map empty, and the
            // payment call below still runs with it.
            if ((!TextUtils.isEmpty(paramString)) && (localHashMap != null))
            {
              try
              {
                DebugLog.debug("occasion", "ParseMethod : parseGetQiniuToken");
                JSONObject localJSONObject = new JSONObject(paramString).getJSONObject("data");
                String str1 = localJSONObject.getString("partner");
                String str2 = localJSONObject.getString("private_key");
                String str3 = localJSONObject.getString("seller_id");
                String str4 = localJSONObject.getString("notify_url");
                localHashMap.put("partner", str1);
                localHashMap.put("private_key", str2);
                localHashMap.put("seller_id", str3);
                localHashMap.put("notify_url", str4);
              }
              catch (JSONException localJSONException)
              {
                Log.e("occasion", "ParseMethod : parseLogin : " + localJSONException.getMessage());
              }
              catch (Exception localParseException)
              {
                Log.e("occasion", "ParseMethod : parseLogin : " + localParseException.getMessage());
              }
            }
            // The order number comes from the tag 1 response saved in orderNumber.
            String str5 = JsonParser.getStringValueFromData("order_number", this.orderNumber);
            this.progressDlg.dismiss();
            NetManager.getInstance(this.activity, this.activity.app);
            // The amount goes out as the string of amount / 10, and the payment result returns to
            // onResult with tag 2.
            NetManager.startPay(this.activity, this, str5, new StringBuilder(String.valueOf(this.amount / 10)).toString(), localHashMap, Integer.valueOf(2));
          }
          else
          {
            if ((this.progressDlg != null) && (this.progressDlg.isVisible()))
              this.progressDlg.dismiss();
            if (!TextUtils.isEmpty(paramNetResult.getMessage()))
              MessageHelper.postMessage(this.activity.uiHandler, 1010, paramNetResult.getMessage());
          }
          DebugLog.debug("occasion", "RechargeDlg : onNetFetched : " + localInteger);
          break;
        default:
          break;
        }
      }
      catch (Exception localException)
      {
        // Both the error and the tag are logged, and the dialog's state is left as it was.
        Log.e("occasion", "RechargeDlg : onNetFetched_error : " + localException.getMessage());
        Log.e("occasion", "RechargeDlg : onNetFetched : " + paramObject);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Not cancelable, so back presses and outside touches cannot close it while the payment chain
    // is running.
    setCancelable(false);
    View view = inflater.inflate(R.layout.dlg_recharge, container, false);
    this.closeButton = ((ImageView)view.findViewById(R.id.dlg_recharge_close));
    this.amount10View = ((TextView)view.findViewById(R.id.dlg_recharge_10));
    this.amount50View = ((TextView)view.findViewById(R.id.dlg_recharge_50));
    this.amount100View = ((TextView)view.findViewById(R.id.dlg_recharge_100));
    this.amount1000View = ((TextView)view.findViewById(R.id.dlg_recharge_1000));
    this.okButton = ((ImageView)view.findViewById(R.id.dlg_recharge_ok));
    this.closeButton.setOnClickListener(new RechargeCancelListener(this));
    this.amount10View.setOnClickListener(new RechargeAmount10Listener(this));
    this.amount50View.setOnClickListener(new RechargeAmount50Listener(this));
    this.amount100View.setOnClickListener(new RechargeAmount100Listener(this));
    this.amount1000View.setOnClickListener(new RechargeAmount1000Listener(this));
    this.okButton.setOnClickListener(new RechargeClickListener(this));
    // Clicking the 50 option at creation runs its listener, so the dialog starts with that option
    // applied, matching amount's default of 50.
    this.amount50View.performClick();
    return view;
  }
}
