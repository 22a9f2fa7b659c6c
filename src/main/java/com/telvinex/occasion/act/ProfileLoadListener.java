/*
 * Refreshes the profile from PersionInfoAct: sends UI message 1240 first, then posts a getProfile
 * request carrying the session's visit base info, with the activity as callback and tag 1.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;

import java.util.ArrayList;

final class ProfileLoadListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    ProfileLoadListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.uiHandler.sendEmptyMessage(1240);
        NetManager netManager = NetManager.getInstance(activity, activity.app);
        ArrayList<BaseMessage> params = new ArrayList<>();
        // Session fields are added before opType, so the base info leads the parameter list.
        activity.app.userSession.addVisitBaseInfo(activity, params);
        params.add(new StringMessage("opType", "getProfile"));
        netManager.postRequestWithTag(ServerConfig.serverUrl, params, activity, Integer.valueOf(1));
    }
}
