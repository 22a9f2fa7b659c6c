/*
 * Base for activities that show OccasionBar items with like, share, delete and report actions.
 * clickSupport and clickShare post a request tagged with the item and set a pending flag that
 * blocks repeats until DefaultSupportListener or DefaultShareListener clears it; message 1240 is
 * sent when the request is posted and 1250 when the reply arrives. A successful like adds one to
 * the item's praiseCount. A successful share passes the item and reply text to ShareResultTask on
 * the UI thread, and the static synchronized onShareComplete adds one to shareCount only while the
 * static sharing flag set by clickShare is still on. The delete and report popups are built once,
 * kept in fields, and given fresh listeners on each show.
 */
package com.telvinex.occasion.abs;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.telvinex.occasion.R;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.OccasionBarItem;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.DebugLog;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;

/**
 * 
 * 所有与OccasionBar相关的控件交互的Activity(点赞和分享等)
 */
public abstract class AbsOccasionBarAct extends AbsFragmentAct {
    /**
     * 分享服务
     */
    UMSocialService socialService = null;

    /**
     * 分享成功后是否返回结果
     */
    protected boolean returnResultOnShare = false;
    public boolean allowed = false;
    /**
     * 支持是否悬而未决
     */
    protected boolean supportPending = false;
    /**
     * 分享是否悬而未决
     */
    protected boolean sharePending = false;
    /**
     * 是否正在分享
     */
    static boolean sharing = false;

    /**
     * 需要删除的popup
     */
    protected PopupWindow deletePopup = null;
    /**
     * 需要举报的popup
     */
    protected PopupWindow reportPopup = null;

    /**
     * 显示删除popup
     * 
     * @param contentView
     * @param item
     */
    @SuppressLint("InflateParams")
    public void showDeletePopup(View contentView, OccasionBarItem item, ResultCallback callback) {

        // The popup is shown at the bottom of the anchor's window with zero offsets.
        int cX = 0;
        int cY = 0;
        View container;
        // The popup and its inflated layout are made once and reused; later calls take the stored
        // content view.
        if (deletePopup == null) {
            container = LayoutInflater.from(this).inflate // 弹出界面
                    (R.layout.pop_bar_delete, null);
            // Width matches the parent and height wraps the content; true makes the popup
            // focusable.
            deletePopup = new PopupWindow(container //
                    , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            container = deletePopup.getContentView();
        }
        deletePopup.setOutsideTouchable(true); // 区域外可以点击
        // A background drawable is set on every show; together with outside touchability, this
        // lets a tap outside close the popup.
        deletePopup.setBackgroundDrawable(new BitmapDrawable());

        // 设定按钮点击事件
        container.findViewById(R.id.pop_bar_delete_btn_delete).setOnClickListener(//
                new DeleteConfirmListener(this, item, callback));
        // Both buttons get new listeners on each show, so a reused popup acts on this call's item
        // and callback, not on an earlier one's.
        container.findViewById(R.id.pop_bar_delete_btn_cancel).setOnClickListener(//
                new DeleteCancelListener(this));
        deletePopup.showAtLocation //
                (contentView, Gravity.BOTTOM, cX, cY);
        deletePopup.update();
    }

    /**
     * 显示举报popup
     * 
     * @param contentView
     * @param item
     */
    @SuppressLint("InflateParams")
    public void showReportPopup(View contentView, OccasionBarItem item) {
        // Mirrors showDeletePopup with its own cached popup; the report listener gets the item but
        // no callback.
        int cX = 0;
        int cY = 0;
        View container;
        if (reportPopup == null) {
            container = LayoutInflater.from(this).inflate(R.layout.pop_bar_report, null);
            reportPopup = new PopupWindow(container //
                    , ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        } else {
            container = reportPopup.getContentView();
        }
        reportPopup.setOutsideTouchable(true); // 区域外可以点击
        reportPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设定按钮点击事件
        container.findViewById(R.id.pop_bar_report_btn_report).setOnClickListener(new ReportConfirmListener(this, item));
        container.findViewById(R.id.pop_bar_report_btn_cancel).setOnClickListener(new ReportCancelListener(this));
        reportPopup.showAtLocation(contentView, Gravity.BOTTOM, cX, cY);
        reportPopup.update();
    }

    /**
     * 支持的侦听器
     */
    private ResultCallback supportListener = //
    new DefaultSupportListener(this);

    /**
     * 
     * 支持成功监听器
     */
    private class DefaultSupportListener implements ResultCallback {
        /**
         * 宿主
         */
        private AbsOccasionBarAct host;

        public DefaultSupportListener( //
                AbsOccasionBarAct host) {
            this.host = host;
        }

        @Override
        public void onResult(boolean result, NetResult response, //
                String content, Object args) {
            // The pending flag is cleared and message 1250 is sent for every reply, success or
            // not, so clickSupport can run again.
            host.supportPending = false;
            host.uiHandler.sendEmptyMessage(1250);
            if (result) { // 如果返回成功
                // args is the OccasionBarItem passed as the tag in clickSupport. Its local count
                // is raised by one (9 to 10) and message 1140 is sent; no value is read from the
                // reply.
                if (args != null) { // 如果携带数据
                    OccasionBarItem item = (OccasionBarItem) args;
                    item.praiseCount = item.praiseCount + 1; // 点赞数目
                    host.uiHandler.sendEmptyMessage(1140);
                }
            } else {// 返回失败 提示错误原因
                // On failure, only a non-empty server message is shown, through message 1010.
                if (!TextUtils.isEmpty(response.getMessage())) {
                    MessageHelper.postMessage(host.uiHandler//
                            , 1010, response.getMessage());
                }
            }
        }
    }

    /** 分享的回调侦听器 */
    private ResultCallback shareListener = //
    new DefaultShareListener(this);

    /**
     * 分享接口的侦听器
     * 
     */
    private class DefaultShareListener implements ResultCallback {
        /**
         * 宿主
         */
        private AbsOccasionBarAct host;

        public DefaultShareListener( //
                AbsOccasionBarAct host) {
            this.host = host;
        }

        @Override
        public void onResult(boolean result //
                , NetResult response, String content, Object args) {
            // Cleared on both outcomes; a failure with a message is shown, a success completes the share.
            host.sharePending = false;
            host.uiHandler.sendEmptyMessage(1250);
            // content, the reply body, is passed on as the share text; a reply with no item tag
            // shares nothing.
            if (result && args != null) {
                host.notifyShared((OccasionBarItem) args, content);
            }
            if (!result) {// 返回失败 提示错误原因
                if (!TextUtils.isEmpty(response.getMessage())) {
                    MessageHelper.postMessage(host.uiHandler//
                            , 1010, response.getMessage());
                }
            }

        }
    }

    /**
     * 点赞
     * 
     * @param param
     */
    public void clickSupport(Object param) {
        try {
            // A null item, or a like already waiting for its reply, returns at once, so a repeat
            // tap before the reply is dropped.
            if (param == null || supportPending) {
                return; // 只有参数非空,并且不是正在请求才继续
            }
            // If param is not an OccasionBarItem, this cast throws before supportPending is set,
            // and the catch logs it.
            final OccasionBarItem item = (OccasionBarItem) param;
            supportPending = true;
            NetManager request = NetManager.getInstance(this, app);
            ArrayList<BaseMessage> params = //
                    new ArrayList<BaseMessage>();
            app.userSession.addVisitBaseInfo(this, params);
            params.add(new StringMessage( //
                    "opType" // 支持
                    , "likeit"));
            params.add(new IntegerMessage("o2barId" //
                    , item.id)); // 氧气吧id
            params.add(new IntegerMessage("type" //
                    , 1)); // 总是支持
            // The item itself is the tag, so the listener updates this same object's praiseCount.
            request.postRequestWithTag(ServerConfig.serverUrl, params, //
                    supportListener, item);
            // Message 1240 follows the post; DefaultSupportListener sends 1250 when the reply
            // arrives.
            uiHandler.sendEmptyMessage //
            (1240);
        } catch (Exception e) {
            Log.e("occasion"
                    , "AbsOccasionBarAct : clickSupportButton : " + e.getMessage());
        }
    }

    /**
     * 分享
     * 
     * @param param
     */
    public void clickShare(Object param) {

        try {
            // Same guard as clickSupport, using sharePending.
            if (param == null || sharePending) {
                return; // 只有参数非空,并且不是正在请求才继续
            }
            final OccasionBarItem item = (OccasionBarItem) param;
            sharePending = true;
            // sharing is static and shared by all instances; onShareComplete checks it before
            // counting a share.
            sharing = true;
            NetManager request = NetManager.getInstance(this, app);
            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            app.userSession.addVisitBaseInfo(this, params);
            params.add //
            (new StringMessage( //
                    "opType" // 服务器与客户端的操作信息
                    , "o2bcmtshare"));
            params.add(new IntegerMessage("o2barId" // 是对哪个氧气吧的操作
                    , item.id));
            params.add(new IntegerMessage("level" //
                    , item.level));
            params.add(new IntegerMessage("commentedCount" //
                    , item.commentCount));
            params.add(new IntegerMessage("praiseCount" //
                    , item.praiseCount));
            request.postRequestWithTag //
            (ServerConfig.serverUrl, params, shareListener, item);
            uiHandler.sendEmptyMessage //
            (1240);
        } catch (Exception e) {
            Log.e("occasion", "AbsOccasionBarAct : clickShareButton : " + e.getMessage());
        }
    }

    /**
     * 通知执行分享
     * 
     * @param item
     * @param text
     */
    protected void notifyShared(OccasionBarItem item, String text) {
        // The task is posted to the UI thread with this activity, the item and the reply text.
        uiHandler.post(new ShareResultTask(this, item, text));
    }

    /**
     * 当分享结束时
     */
    static synchronized void onShareComplete //
            (AbsOccasionBarAct host, OccasionBarItem item) {
        // sharing makes each share count once: the first call clears it, and any further call
        // before the next clickShare does nothing. The method is static and synchronized on the
        // class, so concurrent calls from different activities cannot both pass this check.
        if (sharing) {
            sharing = false;
            // A completed share adds one to shareCount, for example 3 becomes 4.
            item.shareCount += 1;
            MessageHelper.postMessage(host.uiHandler //
                    , 1020, "分享成功！");
            host.uiHandler.sendEmptyMessage(1140);
            // With returnResultOnShare set, the updated item is returned under "item" with
            // RESULT_OK; the activity is not finished here.
            if (host.returnResultOnShare) { // 需要返回结果
                Intent data = new Intent(); // 创建一个Intent
                data.putExtra("item", item); // 添加参数
                host.setResult(RESULT_OK, data); // 提交Result
            }
            DebugLog.debug("occasion", "AbsOccasionBarAct : shareComplete : " + item.praiseCount);
        }
    }

}
