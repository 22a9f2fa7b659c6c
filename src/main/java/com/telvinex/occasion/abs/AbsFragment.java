package com.telvinex.occasion.abs;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.QiniuUploadThread;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetThread;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.ItemManager;
import android.util.Log;
import com.telvinex.occasion.keep.RoundImageView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base fragment that forwards a fixed set of broadcast actions to its handler, tracks whether it
 * is alive, and installs a process-wide crash handler when created. Subclasses receive the
 * forwarded what codes in handleMessage.
 */
public abstract class AbsFragment extends Fragment {

    protected final int type;
    protected int mode;

    // -------------------------------------------------------------------
    // Receiver
    // -------------------------------------------------------------------
    private class ActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each known action is posted to the handler with its own what code and the intent as
            // obj, so subclasses react on the handler's thread. Unknown actions are dropped.
            String action = intent.getAction();
            // An intent without an action cannot be matched, so it is ignored.
            if (TextUtils.isEmpty(action)) {
                return;
            }

            // A failure while posting is logged and not rethrown, so one bad broadcast does not
            // break the receiver.
            try {
                if ("CHAT_MSG_REACHED".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1400, intent);
                } else if ("CHAT_MSG_SENT".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler, 1405,
                            intent);
                } else if ("WEBFILE_DOWNLOAD".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1410, intent);
                } else if ("INFO_MSG_CHANGED".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1420, intent);
                } else if ("CHAT_READ_DONE".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1440, intent);
                } else if ("GET_QINIU_TOKEN".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1450, intent);
                } else if ("USER_ICON_CHANGED".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1460, intent);
                } else if ("USER_ACT_FINISHED".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1470, intent);
                } else if ("DETAIL_IMAGE_CHANGED".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1500, intent);
                } else if ("DYNAMIC_MSG_UNREAD".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1550, intent);
                } else if ("ITEM_USER_CHANGED".compareTo(action) == 0) {
                    MessageHelper.postMessage(handler,
                            1590, intent);
                }
            } catch (Exception e) {
                Log.e("occasion",
                        "AbsFragment : Receiver : " + e.getMessage());
            }
        }
    }

    // -------------------------------------------------------------------
    // data members
    // -------------------------------------------------------------------
    private ActionReceiver receiver = new ActionReceiver();
    /**
     * Each filter stays null until its register method runs. onDestroy treats any non-null filter
     * as proof that the shared receiver was registered.
     */
    private IntentFilter webFileFilter = null;
    private IntentFilter chatReachedFilter = null;
    private IntentFilter chatSentFilter = null;
    private IntentFilter infoChangedFilter = null;
    private IntentFilter chatReadFilter = null;
    private IntentFilter userIconFilter = null;
    private IntentFilter userActFilter = null;
    private IntentFilter dynamicUnreadFilter = null;
    private IntentFilter itemUserFilter = null;

    protected boolean alive;
    public ApplicationEx app;

    public ItemManager requestManager;

    /**
     * alive is false and app is null until onCreate. requestManager stays null unless a subclass
     * sets it, and that decides whether onDestroy starts cleanup.
     */
    public AbsFragment() {
        this.type = 1;
        this.mode = 2;
        this.alive = false;
        this.app = null;
        this.requestManager = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.alive = true;
        // The fragment must be attached here, because getActivity() is dereferenced.
        this.app = (ApplicationEx) getActivity().getApplication();

        // This replaces the default handler for every thread in the process each time such a
        // fragment is created. The last one installed wins.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
    }

    @Override
    public void onDestroy() {
        // Cleared first so work that is still running can see that the fragment is going away.
        this.alive = false;

        if (this.requestManager != null) {
            // Cleanup runs on its own thread at priority 4, just below the normal 5, so onDestroy
            // does not wait for it.
            Thread callThread = new Thread(new CleanupTask(this));
            callThread.setPriority(4);
            callThread.start();
        }

        // Every register method uses the same receiver, so one unregister call removes all of its
        // filters. Unregistering a receiver that was never registered throws, which is why this
        // check comes first.
        if (this.webFileFilter != null || this.chatReachedFilter != null
                || this.chatSentFilter != null || this.infoChangedFilter != null
                || this.chatReadFilter != null || this.userIconFilter != null
                || this.userActFilter != null
                || this.dynamicUnreadFilter != null
                || this.itemUserFilter != null) {
            getActivity().unregisterReceiver(this.receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        com.umeng.a.f.b(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        com.umeng.a.f.a(getActivity());
    }

    // =========================================================================
    // Network
    // =========================================================================
    protected NetThread getQiniuToken(ResultCallback callback, Object param) {
        // The parameters are built in any case, but the request is sent only when there is a
        // session. Otherwise the method returns null, and callers must handle that.
        NetManager requester = NetManager.getInstance(getActivity(), this.app);
        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        this.app.userSession.addVisitBaseInfo(getActivity(), params);
        params.add(new StringMessage("opType", "getQiNiuToken"));

        if (!TextUtils.isEmpty(this.app.userSession.accessToken)) {
            return requester.postRequestWithTag(ServerConfig.serverUrl, params, callback, param);
        }

        return null;
    }

    /**
     * Uses whatever token is currently in app.user.uploadToken. Nothing here checks that it is
     * set.
     */
    protected QiniuUploadThread uploadFile(String filePath, String key,
            ResultCallback callback, Object param) {
        NetManager requester = NetManager.getInstance(getActivity(), this.app);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("path", filePath);
        params.put("token", this.app.userSession.qiniuToken);
        params.put("key", key);
        return requester.startMapRequest(getActivity(), params, callback, param, null);
    }

    // =========================================================================
    // Receiver
    // =========================================================================
    protected void registerWebFileReceiver() {
        // Every register method adds another filter to the same receiver. Calling several of them
        // makes that one receiver handle all of their actions.
        this.webFileFilter = new IntentFilter("WEBFILE_DOWNLOAD");
        getActivity().registerReceiver(this.receiver, webFileFilter);
    }

    protected void registerChatReachedReceiver() {
        this.chatReachedFilter = new IntentFilter(
                "CHAT_MSG_REACHED");
        getActivity().registerReceiver(this.receiver, chatReachedFilter);
    }

    protected void registerChatSentReceiver() {
        this.chatSentFilter = new IntentFilter("CHAT_MSG_SENT");
        getActivity().registerReceiver(this.receiver, chatSentFilter);
    }

    protected void registerInfoChangedReceiver() {
        this.infoChangedFilter = new IntentFilter(
                "INFO_MSG_CHANGED");
        getActivity().registerReceiver(this.receiver, infoChangedFilter);
    }

    protected void registerChatReadReceiver() {
        this.chatReadFilter = new IntentFilter("CHAT_READ_DONE");
        getActivity().registerReceiver(this.receiver, chatReadFilter);
    }

    protected void registerUserIconReceiver() {
        this.userIconFilter = new IntentFilter("USER_ICON_CHANGED");
        getActivity().registerReceiver(this.receiver, userIconFilter);
    }

    protected void registerUserActReceiver() {
        this.userActFilter = new IntentFilter("USER_ACT_FINISHED");
        getActivity().registerReceiver(this.receiver, userActFilter);
    }

    protected void registerDynamicUnreadReceiver() {
        this.dynamicUnreadFilter = new IntentFilter(
                "DYNAMIC_MSG_UNREAD");
        getActivity().registerReceiver(this.receiver, dynamicUnreadFilter);
    }

    protected void registerItemUserReceiver() {
        this.itemUserFilter = new IntentFilter("ITEM_USER_CHANGED");
        getActivity().registerReceiver(this.receiver, itemUserFilter);
    }

    // =========================================================================
    // UI
    // =========================================================================
    protected void applyAvatarStyle(RoundImageView avatar) {
        // A null view is ignored.
        if (avatar == null)
            return;

        this.app.userSession.applyRoundImage(avatar, getResources().getColor(R.color.green));
    }

    protected void showUnreadBadge(TextView txtUnreadBadge) {
        int count = DBManager.getInstance(getActivity()).getTotalNotReadRecvMsgCount(this.app.userSession.userId);

        // A zero or negative count hides the badge.
        if (count <= 0) {
            txtUnreadBadge.setVisibility(View.GONE);
            return;
        }

        // The badge is capped at two digits, so 120 shows "99+" and 42 shows "42".
        if (count > 99)
            txtUnreadBadge.setText("99+");
        else
            txtUnreadBadge.setText(Integer.toString(count));

        txtUnreadBadge.setVisibility(View.VISIBLE);
    }

    // =========================================================================
    // Handler
    // =========================================================================
    @SuppressLint("HandlerLeak")
    public final Handler handler = new FragmentHandler(this);

    /**
     * Called for every message on handler, including the forwarded broadcast codes 1400 to 1590.
     */
    protected abstract void handleMessage(Message msg);

    // =========================================================================
    // Crash
    // =========================================================================
    private class CrashHandler implements Thread.UncaughtExceptionHandler {

        /**
         * Logs the full stack trace with the thread id and then ends the process. The previously
         * installed default handler is never called.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            try {
                String error = getStackTraceText(throwable);
                Log.e("occasion", "CatchException : threadId = "
                        + thread.getId() + ": " + error);
                // If building or logging the trace throws, the catch below runs and this line is
                // skipped.
                android.os.Process.killProcess(android.os.Process.myPid());
            } catch (Exception e) {
                Log.e("occasion", "CatchException : " + e.getMessage());
            }
        }

        /**
         * Returns the printed stack trace, decoded with the platform default charset, or "" if
         * printing fails.
         */
        private String getStackTraceText(Throwable throwable) {
            String errorText = "";
            ByteArrayOutputStream byteArrayOutputStream = null;
            PrintStream printStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                printStream = new PrintStream(byteArrayOutputStream);
                throwable.printStackTrace(printStream);
                byte[] bytearray = byteArrayOutputStream.toByteArray();
                errorText = new String(bytearray);
            } catch (Exception e) {
                Log.e("occasion",
                        "CatchException : getErrorText : " + e.getMessage());
            } finally {
                try {
                    if (printStream != null)
                        printStream.close();
                    if (byteArrayOutputStream != null)
                        byteArrayOutputStream.close();
                } catch (Exception e2) {
                    Log.e("occasion",
                            "CatchException : getErrorText : " + e2.getMessage());
                }
            }
            return errorText;
        }
    }
}
