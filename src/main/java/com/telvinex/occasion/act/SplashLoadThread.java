package com.telvinex.occasion.act;

import android.text.TextUtils;

import com.telvinex.occasion.chat.ChatManager;

final class SplashLoadThread extends Thread
{

    final SplashAct activity;

    SplashLoadThread(SplashAct splashact)
    {
        activity = splashact;
    }

    @Override
    public final void run()
    {
        // Only a stored user with userId above 0 is loaded; otherwise the thread does nothing.
        if(activity.app.user.userId > 0L)
        {
            // Chat starts only with a non-empty token; the profile loads either way.
            if(!TextUtils.isEmpty(activity.app.user.chatToken))
                ChatManager.getInstance(activity).initRongCloud(true, activity.app.user.chatToken, activity.uiHandler);
            activity.app.user.loadProfile(activity, activity.app);
            SplashAct.access$1600(activity);
        }
    }
}
