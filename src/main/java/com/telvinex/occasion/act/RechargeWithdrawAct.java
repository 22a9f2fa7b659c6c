/*
 * Shows the user's coin balance with recharge and withdraw buttons over a background drawn from
 * the user icon. Message 2020 takes 500 coins off the session balance, stores the result under
 * usermoney and redraws the text. Message 1460 redraws the background after the icon path changes.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.keep.RoundImageView;

/**
 * 用户充值提现
 */
public class RechargeWithdrawAct extends AbsFragmentAct {
	private View rootView;
	private TextView remainText;
	private ImageView rechargeView, withdrawView;

	@Override
	protected final void handleMessage(Message msg) {
		switch (msg.what) {
		case 2020:// 余额减少500
			// For example, a balance of 1200 becomes 700, which is saved as the string 700 and
			// shown as 700 枚.
			app.userSession.money = app.userSession.money - 500;
			DBManager.getInstance(this).setValue("usermoney", Integer.toString(app.userSession.money));
			remainText.setText(app.userSession.money + " 枚");
			break;
		case 1460:// 用户头像路径发生变化
			refreshUserIcon((RoundImageView) null, rootView);
			break;
		default:
			break;
		}
	}

	// #####################################################################

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.act_recharge_withdraw);

		remainText = (TextView) findViewById(R.id.act_recharge_withdraw_remain);
		rechargeView = (ImageView) findViewById(R.id.act_recharge_withdraw_recharge);
		withdrawView = (ImageView) findViewById(R.id.act_recharge_withdraw_withdraw);
		// 返回界面
		findViewById(R.id.act_recharge_withdraw_back).setOnClickListener(new RechargeWithdrawCloseListener(this));
		// 事件监听
		rechargeView.setOnClickListener(new RechargeOpenListener(this));
		withdrawView.setOnClickListener(new WithdrawClickListener(this));
		// 钱币数量
		remainText.setText(app.userSession.money + " 枚");

		// 界面背景
		rootView = findViewById(R.id.act_recharge_withdraw_root);
		refreshUserIcon((RoundImageView) null, rootView);
		registerIconReceiver();
	}
}
