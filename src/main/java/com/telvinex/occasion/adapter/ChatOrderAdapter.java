/*
 * Lists ArrayMessage orders, each row with an icon, a name, the tags the order asks for and a
 * button whose text and clickability follow the order's status in total. Pressing an open button
 * hands the row's ArrayMessage to ChatOrderClickListener, which posts it to the handler given
 * here. items is held by reference, so the caller's list and this adapter see the same entries.
 */
package com.telvinex.occasion.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.holder.ViewHolders;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.ArrayMessage;
import com.telvinex.occasion.util.IconManager;

import java.util.ArrayList;

public final class ChatOrderAdapter extends BaseAdapter
{
    public ArrayList<ArrayMessage> items;
    /**
     * Package-visible so that ChatOrderClickListener can post to it.
     */
    Handler handler;

    private Context context;
    private LayoutInflater inflater;
    private IconManager iconLoader;

    public ChatOrderAdapter(Context context, ArrayList<ArrayMessage> items, Handler handler, IconManager iconLoader )
    {
        super();
        
        this.handler = handler;
        this.items = items;

        this.context = context;
        inflater = LayoutInflater.from(this.context);
        
        // The IconManager comes from the caller instead of being created here, so icon loading is
        // shared with it.
        this.iconLoader = iconLoader;
    }




    /**
     * One listener serves every row; it tells rows apart by the ArrayMessage stored in the
     * button's tag.
     */
    private View.OnClickListener clickListener = new ChatOrderClickListener(this);





    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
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
            ViewHolders.ContactHolder holder = null;
            if (item != null)
            {
                // Recycled rows already carry their holder, so the view lookups below run only on
                // first inflation.
                holder = (ViewHolders.ContactHolder) item.getTag();
            }
            else
            {
                holder = new ViewHolders.ContactHolder();
                item = inflater.inflate(R.layout.item_chat_order, null);

                holder.icon = (RoundImageView) item.findViewById(R.id.item_chat_order_icon);
                holder.nameView = (TextView) item.findViewById(R.id.item_chat_order_name);
                holder.noteView = (TextView) item.findViewById(R.id.item_chat_order_label);
                holder.actionButton = (Button)item.findViewById(R.id.item_chat_order_chick);

                item.setTag(holder);

            }

            ArrayMessage contact = (ArrayMessage) getItem(position);


            if (contact != null)
            {
                // contact.name goes in as the icon source given to setIconWithBorder, with the
                // green colour resolved on every bind.
                iconLoader.setIconWithBorder(holder.icon, contact.name, 5, context.getResources().getColor(R.color.green));


                holder.nameView.setText(contact.label);

                // label starts with one space, and each index adds its tag plus a space; unknown
                // codes add only the space. Example: indexes [10002, 42] give a space, the 10002
                // tag, a space, then one more space.
                String label = " ";
                // Null or empty indexes leave label as a single space.
                if (contact.indexes != null && contact.indexes.size() > 0)
                {
                    for(Integer it : contact.indexes)
                    {
                        String tag = "";
                        switch (it)
                        {
                            case 10001: tag = "呆萌"; break;
                            case 10002: tag = "高冷"; break;
                            case 10003: tag = "成熟"; break;
                            case 10004: tag = "霸气"; break;
                            case 10005: tag = "歌星范"; break;
                            case 10006: tag = "神回复"; break;
                            case 10007: tag = "涨知识"; break;
                            case 10008: tag = "鸡汤侠"; break;
                            default: tag = ""; break;
                        }
                        label += tag + " ";
                    }
                }
                holder.noteView.setText("需要：" + label);






                // total 1, 2 and 3 are fixed outcomes shown as status text; any other value shows
                // the grab text.
                switch (contact.total)
                {
                    case 1:
                        holder.actionButton.setClickable(false);
                        holder.actionButton.setText("抢单成功");
                        break;

                    case 2:
                        holder.actionButton.setClickable(false);
                        holder.actionButton.setText("抢单失败");
                        break;

                    case 3:
                        holder.actionButton.setClickable(false);
                        holder.actionButton.setText("抢单中...");
                        break;

                    default:
                        holder.actionButton.setText("抢单");
                        break;

                }


                // The tag is rewritten on every bind, so a recycled button carries the current
                // row's order.
                holder.actionButton.setTag(contact);
                holder.actionButton.setOnClickListener(clickListener);
                // Must follow setOnClickListener, which makes the view clickable again; this line
                // also restores clickability for open orders on a button recycled from a closed
                // one.
                holder.actionButton.setClickable(contact.total != 1 && contact.total != 2 && contact.total != 3);

            }


        }catch (Exception e)
        {
            // Binding errors are logged with their position, and the possibly partly bound row is
            // still returned.
            Log.e("occasion", "ChatHistoryAdapter : getView : " + "pos=" + position + " : " + e.getMessage());
        }

        return item;
    }

}
