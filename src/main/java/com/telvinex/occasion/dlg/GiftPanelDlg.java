/*
 * Shows a cancelable grid of gifts that can be bought for one chat partner. onCreateView builds
 * the view and immediately requests the gift list. onResult fills the adapter's list, resolves
 * each gift's image from a cache or starts a download, and posts a refresh to the supplied
 * Handler. buySingleGift sends a purchase request with its own tag. On success, onResult builds a
 * present message and a local chat record, sends them through ChatMethod, and posts a success
 * runnable. The buying flag keeps at most one purchase request outstanding at a time.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.ApplicationEx;
import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.adapter.GiftAdapter;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.chat.O2PresentMsg;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.GiftItem;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.FileUtils;
import com.telvinex.occasion.util.MessageHelper;
import com.telvinex.occasion.util.JsonParser;
import android.util.Log;
import com.telvinex.occasion.util.ChatMethod;
import com.telvinex.occasion.util.AppUtil;

import java.util.ArrayList;

public class GiftPanelDlg extends AbsDialogFrag implements ResultCallback {

    AbsChatRongSecAct chatActivity;
    ApplicationEx app;
    GiftAdapter giftAdapter;
    View tipView;
    TextView moneyText;
    GridView giftGrid;
    Handler handler;

    /**
     * Tags sent with each request and switched on in onResult to tell a gift-list reply (1) from a
     * purchase reply (2), so they must stay distinct.
     */
    private final int totalGiftRequest = 1, oncePresentRequest = 2;
    /**
     * Set when a purchase request goes out. It is cleared when that reply arrives or when sending
     * throws. While it is set, buySingleGift only shows a wait toast.
     */
    private boolean buying = false;
    /**
     * Recipient of any purchase, set by newInstance; it is sent as toUserId and stored as the
     * local record's position.
     */
    private int toUserId = 0;
    /**
     * Static counter shared by all instances and appended to temp file names, so two downloads
     * started in the same millisecond still differ: the same timestamp T yields tmp_image_T_3 and
     * then tmp_image_T_4.
     */
    private static int tempImageSeq = 0;

    /**
     * Wires the dialog to its host chat activity, that activity's app object, the Handler that
     * receives refreshes and notices, and the recipient id, all assigned directly to fields.
     */
    public static GiftPanelDlg newInstance(AbsChatRongSecAct chatActivity, Handler handler, int toUserId) {
        GiftPanelDlg dialog = new GiftPanelDlg();
        dialog.chatActivity = chatActivity;
        dialog.app = chatActivity.app;
        dialog.handler = handler;
        dialog.toUserId = toUserId;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setCancelable(true);

        giftAdapter = new GiftAdapter(getActivity());

        View panel = inflater.inflate(R.layout.dlg_gift_panel, container, false);
        tipView = panel.findViewById(R.id.dlg_gift_panel_tip);
        moneyText = (TextView) panel.findViewById(R.id.dlg_gift_panel_money);

        giftGrid = (GridView) panel.findViewById(R.id.dlg_gift_panel_grid);
        panel.findViewById(R.id.dlg_gift_panel_close).setOnClickListener(new GiftPanelCloseClick(this));
        panel.findViewById(R.id.dlg_gift_panel_ok).setOnClickListener(new GiftPanelOkClick(this));

        giftGrid.setAdapter(giftAdapter);
        giftGrid.setOnItemClickListener(new GiftItemClick(this));
        giftGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Starts the gift-list fetch as soon as the view exists; the reply comes back to onResult
        // tagged totalGiftRequest.
        loadTotalGift();

        tipView.setVisibility(View.VISIBLE);
        return panel;
    }

    /**
     * Posts opType virtualPresent together with the session's base visit info. If building or
     * sending throws, the error is only logged and the grid stays empty.
     */
    private void loadTotalGift() {
        try {
            ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
            NetManager request = NetManager.getInstance(getActivity(), app);
            app.userSession.addVisitBaseInfo(getActivity(), params);
            params.add(new StringMessage("opType", "virtualPresent"));
            request.postRequestWithTag(ServerConfig.serverUrl, params, this, totalGiftRequest);
        } catch (Exception e) {
            Log.e("occasion", "GiftPanelDlg : getTotalGift : " + e.getMessage());
        }
    }

    /**
     * Sends opType oncePresent with toUserId and the chosen presentId. The reply arrives in
     * onResult under oncePresentRequest.
     */
    void buySingleGift(int giftId) {
        try {
            // A second tap while a purchase is pending only shows a toast telling the user a
            // purchase is being processed; no new request is sent.
            if (buying) {
                AppUtil.showToastCenter(getActivity(), "正在处理购买礼物的请求,请稍候再购买", Toast.LENGTH_LONG);
            } else {
                buying = true;
                ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
                NetManager request = NetManager.getInstance(getActivity(), app);
                app.userSession.addVisitBaseInfo(getActivity(), params);
                params.add(new StringMessage("opType", "oncePresent"));
                params.add(new IntegerMessage("toUserId", toUserId));
                params.add(new IntegerMessage("presentId", giftId));
                request.postRequestWithTag(ServerConfig.serverUrl, params, this, oncePresentRequest);
            }
        } catch (Exception e) {
            // Clears the flag when building or sending throws, so a later attempt is not blocked
            // forever.
            buying = false;
            Log.e("occasion", "GiftPanelDlg : buySingleGift : " + e.getMessage());
        }
    }

    @Override
    public void onResult(boolean success, NetResult netResp, String jServerRet, Object tag) {
        try {
            // Unboxes the tag to int; a null tag would throw and end up in the catch below.
            switch ((Integer) tag) {
                case totalGiftRequest:
                    if (success) {
                        // Clears first, so a repeated fetch replaces the list instead of appending
                        // duplicates.
                        giftAdapter.gifts.clear();
                        JsonParser.parseGiftList(jServerRet, giftAdapter.gifts, app.userSession);
                        for (GiftItem gift : giftAdapter.gifts) {
                            checkPresentImage(gift);
                        }
                        // The adapter refresh is posted to the Handler rather than run inside this
                        // callback.
                        handler.post(new RefreshGiftRunnable(this));
                    } else {
                        if (!TextUtils.isEmpty(netResp.getMessage())) {
                            MessageHelper.postMessage(handler, 1010, netResp.getMessage());
                        }
                    }
                    break;
                case oncePresentRequest:
                    // Cleared before checking success, so either outcome allows the next purchase.
                    buying = false;
                    if (success) {
                        MessageHelper.postMessage(handler, 1020, getString(R.string.text_succ_buy_gift));
                        // Splices the server's virtualPresent value in raw after a colon: a value
                        // of {"id":5} gives {"virtualPresent":{"id":5},"isOpen":false}.
                        String giftInfo = ":" + JsonParser.getStringValueFromData("virtualPresent", jServerRet);
                        O2PresentMsg message = O2PresentMsg.create("{\"virtualPresent\"" + giftInfo + ",\"isOpen\":false}");
                        message.setExtra("oncePresent");
                        // The recipient is addressed by toUserId rendered as a decimal string,
                        // e.g. 42 becomes "42".
                        // Local record of the gift message: sent to toUserId, stored as a system note.
                        ChatMessage presentItem = new ChatMessage();
                        presentItem.type = MessageType.SYSTEM;
                        presentItem.position = toUserId;
                        presentItem.localPath = app.userSession.portraitUri;
                        presentItem.subject = getString(R.string.text_succ_buy_gift);
                        presentItem.startTime = System.currentTimeMillis();
                        presentItem.endTime = presentItem.startTime;
                        // The id passed is the signed-in user's own userId as a decimal string (42
                        // becomes "42"). The recipient travels in presentItem.position.
                        ChatMethod.sendChatMessage(getActivity(), handler, Integer.toString(app.userSession.userId), presentItem, message, 1);
                        handler.post(new BuySuccessRunnable(this));
                    } else {
                        if (!TextUtils.isEmpty(netResp.getMessage())) {
                            MessageHelper.postMessage(handler, 1010, netResp.getMessage());
                        }
                    }
                    break;

            }
        } catch (Exception e) {
            Log.e("occasion", "GiftPanelDlg : onNetFetched : " + e.getMessage());
        }
    }

    /**
     * Asks DBManager for a cached path for the image URL; the code then reads that path from
     * downloadRequest.localPath. If a bitmap file exists there, it is decoded into the gift and a
     * refresh is posted. Otherwise a new temp file in the user's temp area is assigned and a
     * download to it starts, with the gift passed as the request's tag.
     */
    private void checkPresentImage(GiftItem gift) {
        try {
            ImageDownloadRequest downloadRequest = new ImageDownloadRequest(gift.imageUrl, 1);
            DBManager.getInstance(getActivity()).getImagePath(downloadRequest);
            if (BitmapMethod.isBmpExist(downloadRequest.localPath)) {
                gift.localPath = downloadRequest.localPath;
                gift.bitmap = BitmapMethod.getBmpFromPath(gift.localPath);
                handler.post(new GiftImageReadyRunnable(this));
            } else {
                gift.localPath = FileUtils.getNewFileForTemp(getActivity(), app.getUserKey(), "tmp_image_" + System.currentTimeMillis() + "_" + (tempImageSeq++)).getAbsolutePath();
                NetManager.getInstance(getActivity(), app).requestUri(gift.imageUrl, gift.localPath, fetchListener, gift);
            }
        } catch (Exception e) {
            Log.e("occasion", "GiftPanelDlg : checkPresentImage : " + e.getMessage());
        }
    }

    /**
     * A separate callback for image downloads. Their tag is a GiftItem, which the Integer switch
     * in onResult could not handle.
     */
    private ResultCallback fetchListener = new GiftPanelNetCallback(this);
}
