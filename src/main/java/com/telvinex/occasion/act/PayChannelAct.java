/*
 * A transparent, dialog-like screen that takes the user's choice of payment channel for a top-up
 * of the "amount" extra. startPayment stores the channel, sends a tradeRequest and shows a
 * progress dialog built from that request. onResult closes the dialog and hands the returned
 * charge to the payment component as a result-returning activity, or posts the error and finishes.
 * onActivityResult turns the payment outcome, and the stored channel, into a message posted to
 * uiHandler with code 1020, then finishes.
 */
package com.telvinex.occasion.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Window;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.TimeUtil;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.DebugLog;

import java.util.ArrayList;

/**
 * 充值支付渠道
 */

public class PayChannelAct extends AbsFragmentAct implements ResultCallback {
	/**
	 * Request code used for the payment activity and checked in onActivityResult.
	 */
	private final int requestCodePay = 1;
	private ThreadDoingDlg progressDialog = null;
	/**
	 * Kept so an "invalid" payment result can name the channel that failed.
	 */
	private String channel;
	private int amount;
	ImageView alipayButton;
	ImageView wxpayButton;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 设置窗口
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_channel_show);
		// A transparent background and finish-on-outside-touch make the screen behave like a
		// dialog.
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		setFinishOnTouchOutside(true);

		// 价格
		amount = getIntent().getIntExtra("amount", 0);

		// 按钮点击事件
		alipayButton = (ImageView) findViewById(R.id.act_dlg_alipay);
		alipayButton.setOnClickListener(new AlipayClick(this));
		wxpayButton = (ImageView) findViewById(R.id.act_dlg_wxpay);
		wxpayButton.setOnClickListener(new WxPayClick(this));
	}

	protected void startPayment(String channel) {
		this.channel = channel;
		ArrayList<BaseMessage> paramList = new ArrayList<BaseMessage>();
		NetManager request = NetManager.getInstance(this, app);
		app.userSession.addVisitBaseInfo(this, paramList);
		paramList.add(new StringMessage("opType", "tradeRequest"));
		// Integer division by 10, so 1000 is sent as 100 and 15 is sent as 1.
		paramList.add(new IntegerMessage("amount", amount / 10));
		paramList.add(new StringMessage("channel", channel));
		// The progress dialog is created from the value postRequest returns and is shown under the
		// tag "chl".
		progressDialog = ThreadDoingDlg.newInstance(request.postRequest(ServerConfig.serverUrl, paramList, this), "正在支付...");
		progressDialog.show(getSupportFragmentManager(), "chl");
	}

	@Override
	public void onResult(boolean success, NetResult response, String path, Object object) {
		// Dismiss only if the dialog is showing, because the result can arrive before it is
		// visible or after it is closed.
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.dismiss();
		}
		if (success) {
			DebugLog.info("occasion", "onNetFetched: " + path
					+ TimeUtil.formatDateTime(System.currentTimeMillis()));
			// The "charge" field is read from the data passed in as path.
			String chargeInfo = JsonParser.getStringValueFromData("charge", path);
			// A missing or empty charge does nothing further, and the screen stays open.
			if (chargeInfo != null && chargeInfo.length() > 0) {
				Intent intent = new Intent();
				String packageName = getPackageName();
				// The component class name is built from this app's package name, and the charge
				// is passed under the extra key below.
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeInfo);
				startActivityForResult(intent, requestCodePay);
			}
		} else {
			// On failure, the response message is posted and the screen closes.
			MessageHelper.postMessage(uiHandler, 1020, response.message);
			finish();
		}
	}

	/**
	 * No codes are handled in this subclass.
	 */
	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the payment request is handled, and any other request code is ignored.
		if (requestCode == requestCodePay) {
			if (resultCode == Activity.RESULT_OK) {
				// Each result string is tested separately, and an unknown value posts nothing but
				// still finishes.
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					MessageHelper.postMessage(uiHandler, 1020, "充值成功");
				}
				if (result.equals("fail")) {
					MessageHelper.postMessage(uiHandler, 1020, data.getExtras().getString("error_msg"));
				}
				if (result.equals("cancel")) {
					MessageHelper.postMessage(uiHandler, 1020, "已取消");
				}
				if (result.equals("invalid")) {
					// For "invalid", the message depends on whether the stored channel is "wx" or
					// "alipay".
					if (channel.length() > 0 && channel.equals("wx")) {
						MessageHelper.postMessage(uiHandler, 1020, "您未安装微信");
					}
					if (channel.length() > 0 && channel.equals("alipay")) {
						MessageHelper.postMessage(uiHandler, 1020, "支付宝调用失败");
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				MessageHelper.postMessage(uiHandler, 1020, "已取消");
			} else if (resultCode == 2) {
				MessageHelper.postMessage(uiHandler, 1020, "证书无效");
			}
			// Closes after any result for the payment request, including result codes matched by
			// none of the branches.
			finish();
		}
	}
}
