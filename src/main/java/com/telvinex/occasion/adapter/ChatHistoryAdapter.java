/*
 * Backs the chat-history ListView: getView binds each ChatMessage in items to a recycled row with
 * an icon, a name, a note, a countdown of remaining time and an unread badge. Every countdown is
 * measured from startTime, so rows drawn later show less time. ChatHistoryTouchListener stores the
 * finger's down position in touchStartX and, on a leftward release, calls showDeleteDialogAt. That
 * method finds the row under the finger and opens the delete dialog for the ChatMessage that
 * getView stored in the row's holder.
 */
package com.telvinex.occasion.adapter;

import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.ChatHistoryAct;
import com.telvinex.occasion.dlg.DeleteHistoryChatDlg;
import com.telvinex.occasion.holder.ViewHolders;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.ChatMessage;
import com.telvinex.occasion.util.DebugLog;
import com.telvinex.occasion.util.IconManager;
import com.telvinex.occasion.util.TimeUtil;

import java.util.ArrayList;

public final class ChatHistoryAdapter extends BaseAdapter
{
    /**
     * getCount and getItem read this list directly, so its size is the row count.
     */
    public ArrayList<ChatMessage> items = new ArrayList<ChatMessage>();

    private ChatHistoryAct activity;
    private LayoutInflater inflater;
    private IconManager iconLoader;

    /**
     * Reference instant for every row's countdown; getView subtracts the seconds elapsed since
     * this value from each message's duration.
     */
    public long startTime = System.currentTimeMillis();
    private int highlightColor = 0;

    public ChatHistoryAdapter(ChatHistoryAct act)
    {
        super();

        activity = act;
        // Resolved once here and reused as the border colour of every row icon.
        highlightColor = activity.getResources().getColor(R.color.green);

        inflater = LayoutInflater.from(activity);
        // The activity's uiHandler and app are read once, at construction time.
        iconLoader = new IconManager(activity, activity.uiHandler, activity.app);
    }




    /* ------------- 处理左滑动 删除会话 开始 ---------------------- */
    float touchStartX = 0;

    /**
     * Meant to be installed on the ListView itself; it writes touchStartX on down and reads it on
     * release, so this adapter holds the state shared across one gesture.
     */
    public View.OnTouchListener touchListener = new ChatHistoryTouchListener(this);

    /**
     * 当用户左划对话列表的时候 弹出删除对话框
     */
    public boolean showDeleteDialogAt(ListView lv, int x, int y)
    {
        boolean rc = false;

        try
        {
            // Android中，ACTION_DOWN和ACTION_UP的处理流程我们已经知道，但是中间有一个不确定的步骤，就是ACTION_MOVE的处理流程。
            // Android是以事件处理优先级的方式，先将一个事件传递给被触摸的对象上（此处可以理解为点击了某个控件）并调用其onTouchEvent方法，
            // 一旦onTouchEvent方法返回true，就会导致以后的ACTION_MOVE和ACTION_UP事件不再传递给上层的父控件（代表已经处理完此次触摸，不再需要上层再来处理），
            // 这就导致上方（可以理解为上层父控件）onTouch不会接收到后续的事件。

            Rect bound = new Rect();

            // Only the visible children are scanned; getHitRect gives each child's bounds in the
            // ListView's coordinates, the same frame as the x and y passed in.
            int count = lv.getChildCount();
            for (int i = 0; i < count; i++)
            {
                View v = lv.getChildAt(i);
                v.getHitRect(bound);
                if (bound.contains(x, y))
                {
                    // 获得此刻选中的项
                    ViewHolders.ChatItemHolder holder = (ViewHolders.ChatItemHolder)v.getTag();
                    // holder.tag is the ChatMessage last bound by getView, so the dialog targets
                    // the conversation actually drawn under the finger, even on a recycled row.
                    DeleteHistoryChatDlg.newInstance(activity, holder.tag).show(activity.getSupportFragmentManager(), "sd");

                    // Returning true lets the touch listener consume the release; if no row
                    // contains the point, false is returned.
                    rc = true;
                    break;
                }
            }
        }catch (Exception e)
        {
            // Any failure, such as a child without a ChatItemHolder tag, is logged and the method
            // returns false.
            Log.e("occasion", "ChatHistoryAdapter : touchEventForItem : " + e.getMessage());
        }

        return rc;
    }
    /* ------------- 处理左滑动 删除会话 结束 ---------------------- */


    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions yield null instead of throwing; getView checks for that null and
        // leaves the row as it was.
        if (position >= 0 && position < items.size())
            return items.get(position);

        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View item = convertView;

        try
        {

            ViewHolders.ChatItemHolder holder = null;
            if (item != null)
            {
                // Recycled rows already carry their holder, so the findViewById lookups run only
                // when a row is first inflated.
                holder = (ViewHolders.ChatItemHolder) item.getTag();
            }
            else
            {
                holder = new ViewHolders.ChatItemHolder();
                item = inflater.inflate(R.layout.item_chat_history, null);

                holder.icon = (RoundImageView) item.findViewById(R.id.item_chat_history_icon);
                holder.nameView = (TextView) item.findViewById(R.id.item_chat_history_title);
                holder.contentView = (TextView) item.findViewById(R.id.item_chat_history_note);
                holder.timeView = (TextView) item.findViewById(R.id.item_chat_history_time);
                holder.countView = (TextView) item.findViewById(R.id.item_chat_history_unread);

                item.setTag(holder);
            }

            ChatMessage message = (ChatMessage) getItem(position);


            if (message != null)
            {
                iconLoader.setIconWithBorder(holder.icon, message.localPath, 5, highlightColor);

                // position 1 marks a conversation with no countdown: clearing remoteUri makes the
                // time view hide below.
                if (message.position == 1)
                {
                    message.remoteUri = "";
                }
                else
                {
                    // 剩余阅读时间
                    long remain = message.duration - Math.abs(System.currentTimeMillis() - startTime) / 1000;
                    // Elapsed time is in seconds. Example: duration 300 and 120000 ms since
                    // startTime give 300 - 120 = 180; once more time has passed than the duration,
                    // the value goes negative and is clamped to 0.
                    if (remain < 0)
                        remain = 0;

                    // remoteUri is reused to carry the formatted text, so the visibility check
                    // below treats both branches alike.
                    message.remoteUri = TimeUtil.formatDuration(remain);
                }
                
                
                // Read back by showDeleteDialogAt to know which conversation a swiped row shows.
                holder.tag = message;
                
                
                holder.nameView.setText(message.content);
                holder.contentView.setText(message.subject);

                if (TextUtils.isEmpty(message.remoteUri))
                {
                    holder.timeView.setVisibility(View.GONE);

                }
                else
                {
                    holder.timeView.setText(message.remoteUri);                 // 剩余时间
                    holder.timeView.setVisibility(View.VISIBLE);
                }


                // INVISIBLE keeps the badge's layout space, unlike the GONE used for the time
                // view.
                if (message.width > 0)  /* 未读message个数 */
                {
                    holder.countView.setText( Integer.toString(message.width) );
                    holder.countView.setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.countView.setVisibility(View.INVISIBLE);
                }


                // 调试信息
                DebugLog.debug("occasion", "ChatHistoryAdapter : " + position+ " : " + message.position + " : " + message.content + " : " + message.type + " : " + message.remoteUri +
                        " : " + message.width);
                

            }


        }catch (Exception e)
        {
            // Binding errors are logged with their position; the row is still returned, possibly
            // only partly bound.
            Log.e("occasion", "ChatHistoryAdapter : getView : " + "pos=" + position + " : " + e.getMessage());
        }

        return item;
    }

}
