// Stand-in for the Alipay payment SDK (outside SDK, not available here): no payment can be made, so every pay() answers "not paid" (user cancelled, status 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		return "resultStatus={6001};memo={payment cancelled (stand-in: no payment service)};result={}";
	}
}
