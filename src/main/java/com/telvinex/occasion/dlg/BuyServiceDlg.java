/*
 * Non-cancelable dialog for buying a chat service: it lists the services handed to newInstance,
 * sends list taps to ServiceItemClickListener and the OK button to BuyOkClickListener, and
 * receives the purchase result in onResult. On success it deducts the selected item's price from
 * the local session balance, posts a success string to the chat activity's handler and closes. On
 * failure it posts the server's message and re-enables OK. Creating the view also calls
 * ServiceHelper.fetchServices for the current and chat users.
 */
package com.telvinex.occasion.dlg;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsChatRongSecAct;
import com.telvinex.occasion.abs.AbsDialogFrag;
import com.telvinex.occasion.model.ServiceItem;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;
import com.telvinex.occasion.util.ServiceHelper;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.keep.ListViewEx;

import java.util.ArrayList;

public class BuyServiceDlg extends AbsDialogFrag implements ResultCallback
{
    AbsChatRongSecAct chatAct;
    private View cancelButton;
    View okButton;
    private ListViewEx serviceList;

    com.telvinex.occasion.adapter.ServiceAdapter serviceAdapter;

    private ArrayList<ServiceItem> services;
    
    ThreadDoingDlg progressDlg = null;
    
    
    /**
     * Use this instead of the constructor, because onCreateView reads chatAct and services without
     * null checks.
     */
    public static BuyServiceDlg newInstance(AbsChatRongSecAct chatAct, ArrayList<ServiceItem> services_) {
        BuyServiceDlg f = new BuyServiceDlg();
        f.chatAct = chatAct;
        f.services = services_;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);

        ServiceHelper.fetchServices(chatAct, chatAct.app.userSession.userId, chatAct.chatUser.userId, false);
        
        View view = inflater.inflate(R.layout.dlg_buy_service, container, false);
        cancelButton = view.findViewById(R.id.dlg_buy_cancel);
        okButton = view.findViewById(R.id.dlg_buy_ok);
        serviceList = (ListViewEx)view.findViewById(R.id.act_buy_service_list);

        serviceAdapter = new com.telvinex.occasion.adapter.ServiceAdapter(getActivity());
        // The clear empties the adapter's own starting list; the adapter then shares the caller's
        // list itself, so later changes to that list show after a data change notification.
        serviceAdapter.items.clear();
        serviceAdapter.items = services;
        
        serviceList.setAdapter(serviceAdapter);
        serviceList.setOnItemClickListener(new ServiceItemClickListener(this));
        
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        okButton.setOnClickListener(new BuyOkClickListener(this));
        
        return view;
    }

    @Override
    public void onResult(boolean success, NetResult response,
            String resp, Object tag) {
        try
        {
            if ( progressDlg != null && progressDlg.isVisible() )
                progressDlg.dismiss();
            
            if ( success ) {
                // The balance is updated locally; for example, 100 with a selected price of 30
                // leaves 70. A null selection throws, the catch logs it and the dialog stays open.
                chatAct.app.userSession.money = chatAct.app.userSession.money - serviceAdapter.selected.money;
                MessageHelper.postMessage(chatAct.messageHandler, 1010, 
                        chatAct.getString(R.string.text_succ_buy_time));
                dismiss();
            } else {
                if ( !TextUtils.isEmpty(response.getMessage()) )
                    MessageHelper.postMessage(chatAct.messageHandler, 1010, response.getMessage());
                // Re-enabled so another purchase attempt can be made.
                okButton.setEnabled(true);
            }
        } catch (Exception e) {
            Log.e("occasion", "BuyServiceDlg : onNetFetched : " + e.getMessage());
        }
    }
}
