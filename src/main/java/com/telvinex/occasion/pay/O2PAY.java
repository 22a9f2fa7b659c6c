/*
 * Thread that performs one Alipay payment. run builds a quoted key=value order string from the
 * order number, price and payMap entries, then signs it with payMap's private key. It URL-encodes
 * the signature, appends it and the sign type, and passes the result to PayTask.pay. The reply is
 * parsed by PayResult, mapped to a success flag and error info, and sent to the callback on this
 * thread; start() keeps the blocking pay call off the caller's thread.
 */
package com.telvinex.occasion.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class O2PAY extends Thread {

	private ResultCallback mOnNetHandler = null;
	private Context mContext = null;
	private String price = "";
	private String orderNumber = "";
	/**
	 * Passed back unchanged as the callback's last argument.
	 */
	private Object mReserved = null;
	/**
	 * Only the 8000 branch sets a code and the other failure branch sets a message; a successful
	 * payment passes it untouched.
	 */
	private NetResult mErrorInfo = new NetResult();
	
	/**
	 * Must hold partner, seller_id, notify_url and private_key; a missing order key is
	 * concatenated as the text null.
	 */
	private HashMap<String, String> payMap;

	public O2PAY(Context context, ResultCallback handler, String orderNumber, String price, HashMap<String, String> payMap, Object reserved) {
		this.mContext = context;
		this.price = price;
		this.mOnNetHandler = handler;
		this.orderNumber = orderNumber;
		this.payMap = payMap;
		this.mReserved = reserved;
	}

	/**
	 * create the order info. 创建订单信息
	 * 
	 */
	public String getOrderInfo(String subject, String body, String price) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + payMap.get("partner") + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + payMap.get("seller_id") + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderNumber + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + payMap.get("notify_url") + "\"";

		// 接口名称， 固定值
		orderInfo += "&service=" + "\"mobile.securitypay.pay" + "\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=" + "\"1" + "\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=" + "\"utf-8" + "\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		return orderInfo;
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		String getSignType = "sign_type=" + "\"RSA\"";
		return getSignType;
	}

	@Override
	public void run() {

		// 订单
		String orderInfo = getOrderInfo("O2", "氧气币充值", price);

		// 对订单做RSA 签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		// 构造PayTask 对象
		PayTask alipay = new PayTask((Activity) mContext);
		// 调用支付接口
		String result = alipay.pay(payInfo);

		PayResult payResult = new PayResult(result);

		String resultStatus = payResult.getResultStatus();

		boolean status = true;
		// 判断resultStatus 为9000则代表支付成功
		if (TextUtils.equals(resultStatus, "9000")) {
			status = true;

		} else if (TextUtils.equals(resultStatus, "8000")) {
			status = false;
			// The code is stored as the number 8000, and status stays false.
			mErrorInfo.setCode(Integer.parseInt(resultStatus));
		} else {
			mErrorInfo.message = "支付宝睡着了，稍后处理";
			status = false;
		}

		if (mOnNetHandler != null) {
			mOnNetHandler.onResult(status, mErrorInfo, payResult.getResult(), mReserved);
		}
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content 待签名订单信息
	 */
	public String sign(String content) {
		return SignUtils.sign(content, payMap.get("private_key"));
	}

}
