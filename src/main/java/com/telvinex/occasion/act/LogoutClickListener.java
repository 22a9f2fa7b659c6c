/*
 * Logs the user out from PersionInfoAct: temporary files are deleted on a background LogoutThread
 * while the UI thread clears the user session, disconnects RongIM and starts LoginAct in a fresh
 * task.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

import com.telvinex.occasion.util.DebugLog;

import io.rong.imkit.RongIM;

final class LogoutClickListener
    implements android.view.View.OnClickListener
{

    final PersionInfoAct activity;

    LogoutClickListener(PersionInfoAct activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        DebugLog.info("occasion", "PersionInfoAct : Login Out : begin");
        Thread thread = new LogoutThread(this);
        thread.setPriority(3);
        thread.start();
        activity.app.userSession.clearUserInfo(activity);
        RongIM.getInstance().disconnect(false);
        Intent intent = new Intent(activity, LoginAct.class);
        // NEW_TASK with CLEAR_TASK drops every existing activity in the task, so back from login
        // cannot reach the signed-out screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
        DebugLog.info("occasion", "PersionInfoAct : Login Out : end");
    }
}
