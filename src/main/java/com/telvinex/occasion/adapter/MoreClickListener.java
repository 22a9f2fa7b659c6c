/*
 * Handles a tap on the row that loads older history. It finds the oldest real message after that
 * row, loads up to 10 earlier messages from the database into the adapter's list, asks the
 * activity to fetch peer images, and signals the activity's handler. During the load the row's
 * text is hidden and its progress view is shown; the finally block restores both whatever happens.
 */
package com.telvinex.occasion.adapter;

import android.util.Log;
import android.view.View;

import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.holder.ViewHolders.SystemItemHolder;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.util.DebugLog;

final class MoreClickListener implements View.OnClickListener {
    final ChatSingleAdapter adapter;

    MoreClickListener(ChatSingleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        DebugLog.debug("occasion", "ChatSingleAdapter : PreMoreClick");
        SystemItemHolder viewHolder = (SystemItemHolder) v.getTag();
        try {
            // Acts only while the text is shown.
            if(viewHolder.itemView.getVisibility() == View.VISIBLE){
                viewHolder.itemView.setVisibility(View.GONE);
                viewHolder.dividerView.setVisibility(View.VISIBLE);
                // The message just after the PREV row is the oldest one loaded, and a label found
                // there is skipped. Example: items [PREV, LABEL, A sent at T, ...] give firstItem
                // A and startTime T.
                ChatMessage firstItem = null;
                if(viewHolder.tag != null) {
                    firstItem = (ChatMessage) viewHolder.tag;
                    ChatMessage nextItem = null;
                    if(firstItem != null) {
                        int idx = adapter.items.indexOf(firstItem);
                        if(idx >= 0) {
                            nextItem = (ChatMessage) adapter.getItem(idx + 1);
                        }else {
                            nextItem = null;
                        }
                    }
                    firstItem = nextItem;
                }else {

                    firstItem = null;
                }
                if(firstItem != null && firstItem.type == MessageType.LABEL) {
                    if(firstItem != null) {
                        int idx = adapter.items.indexOf(firstItem);
                        if(idx >= 0) {
                            firstItem = (ChatMessage) adapter.getItem(idx + 1);
                        }else {
                            firstItem = null;
                        }
                    }
                }

                // When no such message is found, loading starts from the current time.
                long startTime = System.currentTimeMillis();
                if(firstItem != null) {
                    startTime = firstItem.sentTime;
                }
                ChatMessage tempItem = (ChatMessage) viewHolder.tag;
                // Taken out before the query so that the fetched rows sit at the very top of the
                // list.
                adapter.items.remove(tempItem);
                // amount is the number of rows the query added, and it bounds the subList below.
                int amount = DBManager.getInstance(adapter.activity).getChatMsgForBeforeTime(
                        adapter.items, adapter.activity.app.userSession,
                        adapter.conversation, startTime, 10);
                // The older rows are placed at the top; peers' photos among them are fetched by their address.
                for (ChatMessage item : adapter.items.subList(0, amount)) {
                    adapter.activity.requestPeerImage(item);
                }

                // A full page of 10 suggests more history remains, so the load row goes back to
                // index 0. A smaller page, say 7, leaves it out.
                if(amount >= 10) {
                    adapter.items.add(0, tempItem);
                }
                // Sent only after the list has been changed.
                adapter.activity.uiHandler.sendEmptyMessage(1140);
            }
        } catch (Exception e) {
            Log.e("occasion", "ChatSingleAdapter : PreMoreClick : " + e.getMessage());
        }finally {
            if(viewHolder != null) {
                viewHolder.itemView.setVisibility(View.VISIBLE);
                viewHolder.dividerView.setVisibility(View.GONE);
            }
        }
    }
}
