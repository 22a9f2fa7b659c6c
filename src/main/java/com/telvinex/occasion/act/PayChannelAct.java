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
import com.telvinex.occasion.config.ApiConfig;
import com.telvinex.occasion.dlg.ThreadDoingDlg;
import com.telvinex.occasion.model.IntParam;
import com.telvinex.occasion.model.RequestParam;
import com.telvinex.occasion.model.StringParam;
import com.telvinex.occasion.net.NetCallback;
import com.telvinex.occasion.net.NetRequest;
import com.telvinex.occasion.net.NetResponse;
import com.telvinex.occasion.util.DateUtil;
import com.telvinex.occasion.util.HandlerUtil;
import com.telvinex.occasion.util.JsonUtil;
import com.telvinex.occasion.util.Logger;

import java.util.ArrayList;

/**
 * 充值支付渠道
 */

public class PayChannelAct extends AbsFragmentAct implements NetCallback {
	private final int requestCodePay = 1;
	private ThreadDoingDlg progressDialog = null;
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
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		// With the transparent window, a tap outside the content closes this screen.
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
		ArrayList<RequestParam> paramList = new ArrayList<RequestParam>();
		NetRequest request = NetRequest.create(this, app);
		app.userData.addBaseParams(this, paramList);
		paramList.add(new StringParam("opType", "tradeRequest"));
		// Integer division by 10, e.g. 100 is sent as 10 and 105 also as 10.
		paramList.add(new IntParam("amount", amount / 10));
		paramList.add(new StringParam("channel", channel));
		progressDialog = ThreadDoingDlg.newInstance(request.post(ApiConfig.serviceUrl, paramList, this), "正在删除...");
		progressDialog.show(getSupportFragmentManager(), "chl");
	}

	@Override
	public void onNetFetched(boolean success, NetResponse response, String path, Object object) {
		// Dismisses only while the dialog is shown, since the reply may come after it has closed.
		if (progressDialog != null && progressDialog.isVisible()) {
			progressDialog.dismiss();
		}
		if (success) {
			Logger.info("occasion", "onNetFetched: " + path
					+ DateUtil.format(System.currentTimeMillis()));
			String chargeInfo = JsonUtil.getString("charge", path);
			// A missing or empty charge starts no payment screen and leaves this screen open.
			if (chargeInfo != null && chargeInfo.length() > 0) {
				Intent intent = new Intent();
				String packageName = getPackageName();
				ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
				intent.setComponent(componentName);
				intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", chargeInfo);
				startActivityForResult(intent, requestCodePay);
			}
		} else {
			HandlerUtil.sendMessage(handler, 1020, response.message);
			finish();
		}
	}

	@Override
	protected void handleMessage(Message msg) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == requestCodePay) {
			if (resultCode == Activity.RESULT_OK) {
				// The status string in "pay_result" picks the message. For "invalid", the channel
				// saved in startPayment picks the text, and other channels show nothing.
				String result = data.getExtras().getString("pay_result");
				if (result.equals("success")) {
					HandlerUtil.sendMessage(handler, 1020, "充值成功");
				}
				if (result.equals("fail")) {
					HandlerUtil.sendMessage(handler, 1020, data.getExtras().getString("error_msg"));
				}
				if (result.equals("cancel")) {
					HandlerUtil.sendMessage(handler, 1020, "已取消");
				}
				if (result.equals("invalid")) {
					if (channel.length() > 0 && channel.equals("wx")) {
						HandlerUtil.sendMessage(handler, 1020, "您未安装微信");
					}
					if (channel.length() > 0 && channel.equals("alipay")) {
						HandlerUtil.sendMessage(handler, 1020, "支付宝调用失败");
					}
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				HandlerUtil.sendMessage(handler, 1020, "已取消");
			} else if (resultCode == 2) {
				HandlerUtil.sendMessage(handler, 1020, "证书无效");
			}
			finish();
		}
	}
}
