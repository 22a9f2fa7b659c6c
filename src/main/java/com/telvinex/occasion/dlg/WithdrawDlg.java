/*
 * Non-cancelable withdraw dialog: it loads the saved mobile number, lets the user request an SMS
 * code and then submit a withdrawal, and handles both network replies in onResult by tag. Tag 1 is
 * the code request from SendCodeClickListener; on success it starts CodeTimer, which disables the
 * code button and shows the seconds left until the countdown ends. Tag 2 is the withdrawal from
 * WithdrawClickListener; a status of 0 in the reply counts as success, and the dialog is dismissed
 * whatever the outcome. onDestroyView cancels the timer so it stops touching the button once the
 * view is gone.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.act.RechargeWithdrawAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.MessageHelper;

import org.json.JSONObject;

public class WithdrawDlg extends AbsDialogFrag
  implements ResultCallback
{
  RechargeWithdrawAct activity;
  private ImageView closeButton;
  EditText codeInput;
  private TextView codeButton;
  /**
   * Read from DBManager in onCreateView; SendCodeClickListener sends nothing while it is null or
   * empty.
   */
  String mobile;
  private ImageView okButton;
  private final int typeOne = 1;
  private final int typeTwo = 2;
  /**
   * Counts 120 seconds in one-second steps, and only a successful tag 1 reply starts it.
   */
  private CodeTimer timer = new CodeTimer(120000L, 1000L);

  public static WithdrawDlg newInstance(RechargeWithdrawAct activity)
  {
    WithdrawDlg dialog = new WithdrawDlg();
    dialog.activity = activity;
    return dialog;
  }

  @Override
  public final void onResult(boolean paramBoolean, NetResult paramNetResult, String paramString, Object paramObject)
  {
    // Untagged replies are ignored; a tag that is not an Integer throws, and the catch logs it.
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
            this.timer.start();
            MessageHelper.postMessage(this.activity.uiHandler, 1020, "发送成功!");
          }
          else
          {
            MessageHelper.postMessage(this.activity.uiHandler, 1020, paramNetResult.getMessage());
          }
          DebugLog.debug("occasion", "WithdrawDlg : onNetFetched : " + localInteger + " : " + paramString);
          break;
        case 2:
          if (paramBoolean)
          {
            // A successful call still needs status 0 in the body; a missing or unreadable status
            // makes parseStatus return -1, which counts as failure.
            if (parseStatus(paramString) == 0)
            {
              MessageHelper.postMessage(this.activity.uiHandler, 1010, "请求成功，一个工作日处理完成!");
              // Message 2020 is sent with no text, and only after a status-0 withdrawal.
              MessageHelper.postMessage(this.activity.uiHandler, 2020, null);
            }
            else
            {
              MessageHelper.postMessage(this.activity.uiHandler, 1010, "提现失败！");
            }
          }
          else
          {
            MessageHelper.postMessage(this.activity.uiHandler, 1020, paramNetResult.getMessage());
          }
          // Reached on every tag 2 outcome, so the dialog closes after success, rejection or a
          // network failure.
          dismiss();
          DebugLog.debug("occasion", "RegisterAct : onNetFetched : " + localInteger + " : " + paramString);
          break;
        default:
          break;
        }
      }
      catch (Exception localException)
      {
        // Only the tag is logged, and the dialog stays open.
        Log.e("occasion", "RegisterAct : onNetFetched : " + paramObject);
      }
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    setCancelable(false);
    View view = inflater.inflate(R.layout.dlg_withdraw, container, false);
    // Read before the code button's listener is set, so the first click already sees the stored
    // number.
    this.mobile = DBManager.getInstance(this.activity).getValue("mobile");
    this.closeButton = ((ImageView)view.findViewById(R.id.dlg_withdraw_close));
    this.codeInput = ((EditText)view.findViewById(R.id.dlg_withdraw_code_input));
    this.codeButton = ((TextView)view.findViewById(R.id.dlg_withdraw_code_get));
    this.codeButton.setOnClickListener(new SendCodeClickListener(this));
    this.okButton = ((ImageView)view.findViewById(R.id.dlg_withdraw_ok));
    this.closeButton.setOnClickListener(new CloseClickListener(this));
    this.okButton.setOnClickListener(new WithdrawClickListener(this));
    return view;
  }

  @Override
  public void onDestroyView()
  {
    // Cancelling before the view is torn down stops further onTick or onFinish calls from touching
    // codeButton.
    this.timer.cancel();
    super.onDestroyView();
  }

  /**
   * Returns the integer status field of the reply, e.g. 0 for {"status":0}, or -1 for null,
   * malformed JSON, or a missing or non-numeric field.
   */
  private static int parseStatus(String paramString)
  {
    try
    {
      return new JSONObject(paramString).getInt("status");
    }
    catch (Exception localException)
    {
      return -1;
    }
  }

  // Disables the code button until the resend delay has passed
  final class CodeTimer extends CountDownTimer
  {
    public CodeTimer(long millisInFuture, long countDownInterval)
    {
      super(120000L, 1000L);
    }

    @Override
    public final void onFinish()
    {
      // When the countdown ends, the button shows the verify-again label and accepts clicks again.
      WithdrawDlg.this.codeButton.setText(R.string.label_verify_again);
      WithdrawDlg.this.codeButton.setEnabled(true);
    }

    @Override
    public final void onTick(long millisUntilFinished)
    {
      // The button is disabled on every tick, so no new code can be requested while counting; for
      // example, 119400 ms left shows "119秒" because the division truncates.
      WithdrawDlg.this.codeButton.setEnabled(false);
      WithdrawDlg.this.codeButton.setText(new StringBuilder(String.valueOf(millisUntilFinished / 1000L)).append("秒").toString());
    }
  }
}
