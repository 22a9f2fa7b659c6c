package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;

/**
 * Logs out: ends the chat connection, forgets the stored user and opens the login screen alone.
 */
final class SettingLogoutListener implements View.OnClickListener {

    final SettingAct activity;

    SettingLogoutListener(SettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.disconnectForLogout();
        activity.app.userSession.clearUserInfo(activity);
        Intent intent = new Intent(activity, LoginAct.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
