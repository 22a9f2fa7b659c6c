/*
 * Forwards a tap on an order button to the adapter's handler as a 2010 message carrying the
 * button's ArrayMessage tag.
 */
package com.telvinex.occasion.adapter;

import android.view.View;

import com.telvinex.occasion.util.MessageHelper;

final class ChatOrderClickListener implements View.OnClickListener
{
    final ChatOrderAdapter adapter;

    ChatOrderClickListener(ChatOrderAdapter adapter)
    {
        super();
        
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v)
    {
        Object tag = v.getTag();
        // A button that was never bound has no tag, and the tap is ignored.
        if(tag != null)
        {
            MessageHelper.postMessage(adapter.handler, 2010, tag);
        }
    }
}
