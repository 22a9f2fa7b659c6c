package com.telvinex.occasion.abs;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.ResultCallback;

import java.util.ArrayList;

/**
 * "删除" of the delete popup: closes it and asks the server to delete the bar (cmtId 0) or the
 * comment; the host's callback gets the result with the item as tag.
 */
final class DeleteConfirmListener implements View.OnClickListener
{
	final AbsOccasionBarAct host;
	final OccasionBarItem item;
	final ResultCallback callback;

	DeleteConfirmListener(AbsOccasionBarAct host, OccasionBarItem item, ResultCallback callback)
	{
		this.host = host;
		this.item = item;
		this.callback = callback;
	}

	@Override
	public final void onClick(View v)
	{
		host.deletePopup.dismiss();
		if (item == null)
		{
			return;
		}
		ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
		host.app.userSession.addVisitBaseInfo(host, params);
		params.add(new StringMessage("opType", "delO2Bar"));
		params.add(new IntegerMessage("o2barId", item.id));
		params.add(new IntegerMessage("cmtId", item.commentId));
		NetManager.getInstance(host, host.app).postRequestWithTag(ServerConfig.serverUrl, params, callback, item);
		host.uiHandler.sendEmptyMessage(1240);
	}
}
