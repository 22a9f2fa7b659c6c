package com.telvinex.occasion;

import android.app.Application;
import android.util.Log;

import com.telvinex.occasion.model.UserInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.HashMap;

public class ApplicationEx extends Application
{
    public HashMap<String,String> extras = new HashMap<String, String>();
    public final UserInfo userSession = new UserInfo();

    public int counter = 0;

    public String getUserKey()
    {
        // The key is "user_" plus the session's userId, e.g. "user_42" for id 42.
        return "user_" + userSession.userId;
    }

    public boolean flag = false;

    private RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.UNKNOWN;       // 融云服务器状态

    public int maxWidth = 240;
    public int maxHeight = 320;

    // Display size in px, set by StartAct; contentHeight is the height of the start screen's content.
    public int screenWidth = 0;
    public int screenHeight = 0;
    public int contentHeight = 0;

    // Ids of the users this user has blacklisted in the IM, filled when the blacklist is fetched.
    public final HashMap<Integer, String> blackList = new HashMap<Integer, String>();

    @Override
    public void onCreate()
    {
        super.onCreate();

        try
        {
            // An init failure is only logged, so the app keeps starting without the IM client
            // ready.
            RongIM.init(this);
        }catch (Exception e)
        {
            Log.e("occasion", "ApplicationEx : onCreate : " + e.getMessage());
        }

    }
}
