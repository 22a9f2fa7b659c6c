/*
 * Dialog for buying chat time. onCreateView inflates dlg_buy_time, wires the close, one-hour,
 * one-day and OK views to their listener classes, and clicks the one-hour button so that option
 * starts selected. onResult handles the network reply. On success it closes progressDlg, updates
 * the user's balance from the otwobi field, posts a success text and message 1270 to the chat
 * activity, and closes. On failure it shows the server message and re-enables OK.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

public class BuyTimeDlg extends AbsDialogFrag implements ResultCallback
{
    ThreadDoingDlg progressDlg = null;

    ///////////////////////////////////////////////////
    ImageView okButton;
    /**
     * Set only by newInstance, and onResult dereferences it on both paths.
     */
    AbsChatRongSecAct chatActivity;

    ///////////////////////////////////////////////////
    private ImageView closeButton;

    TextView oneHourButton;
    TextView oneHourNote;
    TextView oneDayButton;
    TextView oneDayNote;

    /**
     * Starting values are 50 for the cost and 60 * 60 = 3600 seconds for the duration.
     */
    int hourCost = 50;
    // 默认一小时
    int hourSeconds = 60 * 60;

    public static BuyTimeDlg newInstance(AbsChatRongSecAct chatActivity)
    {
        BuyTimeDlg buyTimeDlg = new BuyTimeDlg();
        buyTimeDlg.chatActivity = chatActivity;
        return buyTimeDlg;
    }

    @Override
    public final void onResult(boolean isSucc, NetResult netResult, String data, Object tag)
    {
        try {
            // The visibility check avoids dismissing a progress dialog that was never shown or is
            // already gone.
            if (progressDlg != null && progressDlg.isVisible()) {
                progressDlg.dismiss();
            }

            if (isSucc) {
                // A negative otwobi value leaves the stored money unchanged. Zero or more replaces
                // it.
                int oTwobi = JsonParser.getIntValueFromData("otwobi", data);
                // expireIn is read but its value is discarded.
                JsonParser.getIntValueFromData("expireIn", data);

                if (oTwobi >= 0) {
                    chatActivity.app.userSession.money = oTwobi;
                }

                // Posts code 1010 with the success text, then empty message 1270, both to the same
                // handler, before closing.
                MessageHelper.postMessage(chatActivity.messageHandler, 1010, getString(R.string.text_succ_buy_time));
                chatActivity.messageHandler.sendEmptyMessage(1270);
                dismiss();
            } else {
                // A failure with an empty server message shows nothing to the user.
                if (!TextUtils.isEmpty(netResult.getMessage())) {
                    MessageHelper.postMessage(chatActivity.messageHandler, 1010, netResult.getMessage());
                }

                // OK is enabled again so the purchase can be retried.
                okButton.setEnabled(true);
            }
        } catch (Exception ex) {
            // Any exception is only logged, and the dialog stays as it is.
            DebugLog.debug("occasion", "BuyDlg : onNetFetched : " + ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches do not close the dialog.
        setCancelable(false);

        View view = inflater.inflate(R.layout.dlg_buy_time, container, false);

        closeButton = (ImageView)view.findViewById(R.id.dlg_buy_time_close);
        oneHourButton = (TextView)view.findViewById(R.id.dlg_buy_time_one_hour_btn);
        oneHourNote = (TextView)view.findViewById(R.id.dlg_buy_time_one_hour_note);
        oneDayButton = (TextView)view.findViewById(R.id.dlg_buy_time_one_day_btn);
        oneDayNote = (TextView)view.findViewById(R.id.dlg_buy_time_one_day_note);
        okButton = (ImageView)view.findViewById(R.id.dlg_buy_time_ok);

        closeButton.setOnClickListener(new DismissClickListener(this));

        oneHourButton.setOnClickListener(new SelectOption50Listener(this));
        oneDayButton.setOnClickListener(new SelectFullDayListener(this));

        okButton.setOnClickListener(new BuyTimeClickListener(this));

        // 默认一小时
        oneHourButton.performClick();

        return view;
    }
}
