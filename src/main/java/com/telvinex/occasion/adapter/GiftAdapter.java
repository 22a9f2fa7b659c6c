/*
 * Shows the gifts list as grid cells and remembers the chosen one by index; the owner fills gifts
 * and sets selected, and getView marks the matching cell.
 */
package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.GiftItem;

import java.util.ArrayList;

/**
 * Cells of the gift panel grid: the gift's image (once downloaded), name and price in coins.
 * selected is the index of the chosen gift (-1: none); its cell is marked selected.
 */
public final class GiftAdapter extends BaseAdapter {

    public final ArrayList<GiftItem> gifts = new ArrayList<GiftItem>();
    /**
     * An index into gifts, not a gift; -1 means none. A new value shows once the cells are drawn
     * again.
     */
    public int selected = -1;
    private final LayoutInflater inflater;

    public GiftAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /** The chosen gift, or null. */
    public GiftItem getSelectedGift() {
        // The range check returns null for -1 or for an index left over after gifts shrank, e.g.
        // selected 5 with 3 gifts.
        return (selected >= 0 && selected < gifts.size()) ? gifts.get(selected) : null;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return gifts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_gift, parent, false);
        }
        GiftItem gift = gifts.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.item_gift_image);
        // A gift without its bitmap yet shows the placeholder, which also clears a recycled cell's
        // old image.
        if (gift.bitmap != null) {
            image.setImageBitmap(gift.bitmap);
        } else {
            image.setImageResource(R.drawable.icon_gift_show_down);
        }
        ((TextView) convertView.findViewById(R.id.item_gift_name)).setText(gift.name);
        ((TextView) convertView.findViewById(R.id.item_gift_price)).setText(String.valueOf(gift.otwobi));
        // Set on every cell, true or false, so a recycled cell does not carry an earlier
        // selection.
        convertView.setSelected(position == selected);
        return convertView;
    }
}
