/*
 * Sends the text_chat_first_text resource string through ChatMethod.sendChatText to the order
 * item's selected value, using the UI handler and app held by the MainAct behind the listener;
 * MainChatListener posts it to that handler after a successful order result.
 */
package com.telvinex.occasion.act;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.ArrayMessage;
import com.telvinex.occasion.util.ChatMethod;

final class ChatFirstTextRunnable
    implements Runnable
{

    final MainChatListener listener;
    private final ArrayMessage chatItem;

    ChatFirstTextRunnable(MainChatListener listener, ArrayMessage chatItem)
    {
        this.listener = listener;
        this.chatItem = chatItem;
    }

    @Override
    public final void run()
    {
        ChatMethod.sendChatText(listener.activity, listener.activity.uiHandler, listener.activity.app, listener.activity.getText(R.string.text_chat_first_text), chatItem.selected);
    }
}
