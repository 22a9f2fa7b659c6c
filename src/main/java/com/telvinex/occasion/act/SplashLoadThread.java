/*
 * Background start-up work for SplashAct that runs only when the stored session has a positive
 * userId: it starts RongCloud when a rong token exists, requests the profile, then deletes
 * temporary files.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.chat.ChatManager;
import com.telvinex.occasion.net.NetManager;

final class SplashLoadThread extends Thread
{

    final SplashAct activity;

    SplashLoadThread(SplashAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if(activity.app.userSession.userId > 0L)
        {
            if(!TextUtils.isEmpty(activity.app.userSession.rongToken))
                ChatManager.getInstance(activity).initRongCloud(true, activity.app.userSession.rongToken, activity.uiHandler);
            NetManager.getInstance(activity, activity.app).requestProfile();
            SplashAct.deleteTempFile(activity);
        }
    }
}
