/*
 * Shows a list of code strings, one TextView cell each; the owner fills codes.
 */
package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvinex.occasion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the lottery codes of one product.
 */
public class TreasureCodeAdapter extends BaseAdapter {

    /**
     * Public and replaceable; each call reads whatever list is here at that moment.
     */
    public List<String> codes = new ArrayList<String>();
    private final Context context;

    public TreasureCodeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return codes.size();
    }

    @Override
    public Object getItem(int position) {
        return codes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A convertView that is not a TextView is not reused; a new cell is inflated instead, and
        // the cast expects item_treasure_code's root to be a TextView.
        TextView cell = convertView instanceof TextView ? (TextView) convertView
                : (TextView) LayoutInflater.from(context).inflate(R.layout.item_treasure_code, parent, false);
        cell.setText(codes.get(position));
        return cell;
    }
}
