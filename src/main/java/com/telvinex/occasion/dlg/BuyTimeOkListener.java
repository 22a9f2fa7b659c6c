package com.telvinex.occasion.dlg;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetThread;

import java.util.ArrayList;

/**
 * BuyTimeExDlg OK: with too few coins opens the recharge dialog; otherwise orders the chosen time
 * (opType ordering, as BuyTimeClickListener) and shows the progress dialog. The reply goes to the dialog.
 */
final class BuyTimeOkListener implements View.OnClickListener {
	final BuyTimeExDlg dialog;

	BuyTimeOkListener(BuyTimeExDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		UserInfo session = dialog.activity.app.userSession;
		if (session.money < dialog.price) {
			dialog.showRechargeDlg();
			return;
		}
		// Re-enabled by onResult on failure.
		dialog.okView.setEnabled(false);
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		session.addVisitBaseInfo(dialog.activity, params);
		params.add(new StringMessage("opType", "ordering"));
		params.add(new IntegerMessage("toUserId", dialog.user.userId));
		params.add(new IntegerMessage("otwobi", dialog.price));
		params.add(new IntegerMessage("renewal", dialog.selectedMinutes));
		params.add(new IntegerMessage("chatId", dialog.user.flag));
		NetThread thread = NetManager.getInstance(dialog.activity, dialog.activity.app)
				.postRequest(ServerConfig.serverUrl, params, dialog);
		dialog.progressDlg = ThreadDoingDlg.newInstance(thread, "正在购买时间...");
		dialog.progressDlg.show(dialog.getChildFragmentManager(), "bod");
	}
}
