/*
 * Base for lists of treasure records: it draws each item's picture, title and a state line that
 * subclasses supply through describe, and a tap on a row opens TreasureCodesAct with the item's
 * productId. The picture is loaded through the activity's duplicate when that is present.
 */
package com.telvinex.occasion.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.act.GetTreasureAct;
import com.telvinex.occasion.act.TreasureCodesAct;
import com.telvinex.occasion.model.TreasureItem;

import java.util.ArrayList;

/**
 * Rows of treasure records: picture, product name and a line of state. A tap shows the codes of the product.
 * refreshing is set while page 1 is being loaded again; hasMore while a further page may exist.
 */
public abstract class TreasureListAdapter extends BaseAdapter {

    /**
     * Neither flag is read by this class's own methods.
     */
    public boolean refreshing = false;
    public boolean hasMore = false;
    final GetTreasureAct activity;
    final ArrayList<TreasureItem> items;

    TreasureListAdapter(GetTreasureAct activity, ArrayList<TreasureItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /** The state line of a row. */
    abstract String describe(TreasureItem item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_treasure, parent, false);
        final TreasureItem item = items.get(position);
        ImageView image = (ImageView) row.findViewById(R.id.item_treasure_image);
        // The default picture goes first so a recycled row does not keep another record's image,
        // and it stays when duplicate is null.
        image.setImageResource(R.drawable.icon_treasure_default);
        if (activity.duplicate != null)
            activity.duplicate.load(image, item);
        ((TextView) row.findViewById(R.id.item_treasure_title)).setText(item.title);
        ((TextView) row.findViewById(R.id.item_treasure_info)).setText(describe(item));
        // A new listener is set on each bind because it captures this position's item; a recycled
        // row would otherwise open the codes of the record it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, TreasureCodesAct.class);
                intent.putExtra("productId", item.productId);
                activity.startActivity(intent);
            }
        });
        return row;
    }
}
