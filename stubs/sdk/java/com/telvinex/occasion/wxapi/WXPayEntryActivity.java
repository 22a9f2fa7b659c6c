// Stand-in for the payment-channel SDK's pay screen (Ping++ with the WeChat entry, outside SDK, not available here): no
// payment can be made, so it answers every charge at once as not paid: RESULT_OK with pay_result "fail" and an error_msg.
package com.telvinex.occasion.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WXPayEntryActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", "fail")
				.putExtra("error_msg", "\u652f\u4ed8\u672a\u5b8c\u6210"));
		finish();
	}
}
