/*
 * Address form screen: onCreate binds three edit fields and a progress bar, wires the save button
 * to AddressSaveClickListener, then starts loading the stored address. loadAddress posts a
 * "getAddr" request whose result goes to AddressFetchCallback, and shows the progress bar through
 * message 1240; message 1250 hides it.
 */
package com.telvinex.occasion.act;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import android.util.Log;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.ResultCallback;

import java.util.ArrayList;

public class ShouhuoAddressAct extends AbsFragmentAct
{
    EditText persionEdit;
    EditText mobileEdit;
    EditText addrEdit;
    
    private ProgressBar progressBar;

    /**
     * Both callbacks are built when the activity object is constructed, before onCreate binds the
     * views.
     */
    ResultCallback netCallback = new AddressSaveCallback(this);

    private ResultCallback addrFetchCallback = new AddressFetchCallback(this);

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_shouhuo_address);
        
        findViewById(R.id.act_shouhuo_address_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        progressBar = (ProgressBar)findViewById(R.id.act_shouhuo_address_progbar);
        persionEdit = (EditText)findViewById(R.id.act_shouhuo_address_persion);
        mobileEdit = (EditText)findViewById(R.id.act_shouhuo_address_mobile);
        addrEdit = (EditText)findViewById(R.id.act_shouhuo_address_addr);
        findViewById(R.id.act_shouhuo_address_save).setOnClickListener(new AddressSaveClickListener(this));
        
        loadAddress();
    }

    
    private void loadAddress() {
        // 发送请求收货地址控件
        ArrayList<BaseMessage> additionalParams = new ArrayList<BaseMessage>();
        NetManager requester = NetManager.getInstance(ShouhuoAddressAct.this, app);
        // Needs app.userSession to be non-null. Unlike handleMessage, there is no try block here,
        // so a null session throws out of onCreate.
        app.userSession.addVisitBaseInfo(ShouhuoAddressAct.this, additionalParams);
        additionalParams.add(new StringMessage("opType", "getAddr"));
        requester.postRequest(ServerConfig.serverUrl, additionalParams, addrFetchCallback);
        // The bar is shown through the handler rather than directly, so the change is made in
        // handleMessage.
        uiHandler.sendEmptyMessage(1240);
    }

    
    @Override
    protected void handleMessage(Message msg) {
        // Any exception while toggling the bar is logged and swallowed.
        try
        {
            switch ( msg.what ) {
            // show progress bar
            case 1240:
                progressBar.setVisibility(View.VISIBLE);
                break;
            // hide progress bar
            case 1250:
                progressBar.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Log.e("occasion", "ShouhuoAddressAct : onHandleMessage : " + e.getMessage());
        }
    }
}
