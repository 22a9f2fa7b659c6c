/*
 * Shows, in a grid, the codes the server returns for one product. onCreate reads productId from
 * the launching intent, binds the adapter and calls loadCodes, which posts a "getCldBuyCodes"
 * request tagged with requestType and with this activity as callback. onResult dispatches on that
 * tag. On success it empties the adapter's code list, parses the response into it and posts
 * notifyDataSetChanged to uiHandler; on failure it posts the server's message.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.holder.ServerConfig;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.util.AdvCacheHelper;
import com.telvinex.occasion.util.MessageHelper;
import android.util.Log;
import com.telvinex.occasion.net.NetManager;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;

import java.util.ArrayList;

public class TreasureCodesAct extends AbsFragmentAct implements ResultCallback
{
    private GridView codesGrid;
    /**
     * Compile-time constant, so it can serve both as the request tag and as the case label in
     * onResult.
     */
    private final int requestType = 1;
    com.telvinex.occasion.adapter.TreasureCodeAdapter codesAdapter;

    private int productId;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_treasure_codes);

        Intent intent = this.getIntent();
        // A missing extra yields productId 0, which is still sent to the server.
        productId = intent.getIntExtra("productId", 0);
        
        findViewById(R.id.act_treasure_code_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        codesGrid = (GridView)findViewById(R.id.dlg_treasure_code_gv);
        codesAdapter = new com.telvinex.occasion.adapter.TreasureCodeAdapter(this);
        codesGrid.setAdapter(codesAdapter);
        // A transparent selector, so tapping a cell shows no highlight.
        codesGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        
        loadCodes();
    }

    
    private void loadCodes() {
        try
        {
            ArrayList<BaseMessage> additionalParams = new ArrayList<BaseMessage>();
            NetManager requester = NetManager.getInstance(this, app);
            // A null session or any request error is caught and logged, and the grid then stays
            // empty.
            app.userSession.addVisitBaseInfo(this, additionalParams);
            additionalParams.add(new StringMessage("opType", "getCldBuyCodes"));
            additionalParams.add(new IntegerMessage("productId", productId));
            requester.postRequestWithTag(ServerConfig.serverUrl, additionalParams, this, requestType);
        } catch (Exception e) {
            Log.e("occasion", "GiftPanelDlg : getTotalGift : " + e.getMessage());
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        
    }

    @Override
    public void onResult(boolean success, NetResult response,
            String resp, Object tag) {
        try
        {
            // The tag is unboxed as Integer; a null or non-Integer tag throws, and the catch below
            // logs it. Any tag other than 1 is ignored.
            switch ( (Integer)tag ) {
            case requestType:
                if ( success ) {
                    // Cleared before parsing so a reload replaces the codes rather than appending
                    // to them; only the change notification is posted to the UI handler.
                    codesAdapter.codes.clear();
                    AdvCacheHelper.parseCodes(resp, codesAdapter.codes);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            codesAdapter.notifyDataSetChanged();
                        }
                    });
                } else {
                    // Empty failure messages are dropped; others go to uiHandler as message 1010.
                    if ( !TextUtils.isEmpty(response.getMessage()) )
                        MessageHelper.postMessage(uiHandler, 1010, response.getMessage());
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Log.e("occasion", "TreasureCodesAct : onNetFetched : " + e.getMessage());
        }
    }
}
