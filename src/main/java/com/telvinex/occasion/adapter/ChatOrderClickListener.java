package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

final class ChatOrderClickListener implements View.OnClickListener
{
    final ChatOrderAdapter adapter;

    ChatOrderClickListener(ChatOrderAdapter adp)
    {
        super();
        
        adapter = adp;
    }

    @Override
    public final void onClick(View v)
    {
        // Only buttons with a tag post anything; the tag object is sent to the adapter's handler
        // with code 2010.
        Object obj = v.getTag();
        if(obj != null)
        {
            MessageHelper.postMessage(adapter.handler, 2010, obj);
        }
    }
}
