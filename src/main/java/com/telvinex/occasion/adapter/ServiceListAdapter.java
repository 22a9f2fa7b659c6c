/*
 * Turns a list of ServiceItems into rows with edit and delete buttons, plus one trailing more row
 * while hasMore and the list is not empty. Each button and the more row carry an item in their tag
 * and a ServiceRowClickListener posting the matching constructor code with it, so the screen
 * decides what happens. describe is shared with ServiceAdapter.
 */
package com.telvinex.occasion.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.ServiceItem;

import java.util.ArrayList;

/**
 * Rows of the own services (ServicesAct): name, price and time; edit and delete post editWhat / deleteWhat with
 * the item, and while hasMore a last "more" row posts moreWhat with the last item (its pageState gives the page).
 */
public abstract class ServiceListAdapter extends BaseAdapter {

    public boolean hasMore = true;
    final Context context;
    final Handler handler;
    final ArrayList<ServiceItem> items;
    private final int editWhat;
    private final int deleteWhat;
    private final int moreWhat;

    ServiceListAdapter(Context context, Handler handler, ArrayList<ServiceItem> items, int editWhat, int deleteWhat,
            int moreWhat) {
        this.context = context;
        this.handler = handler;
        this.items = items;
        this.editWhat = editWhat;
        this.deleteWhat = deleteWhat;
        this.moreWhat = moreWhat;
    }

    /** "30氧气币/小时  09:00-21:00" */
    public static String describe(ServiceItem item) {
        // feeTemp picks the unit text: 1200, 3600 and 86400 each have their own, and any other
        // value falls to the last one.
        String unit = item.feeTemp == 1200 ? "20分钟" : item.feeTemp == 3600 ? "小时" : item.feeTemp == 86400 ? "天" : "次";
        // startTime and endTime are split into hours and minutes, e.g. startTime 32400 gives
        // 32400/3600 = 9 and 32400%3600/60 = 0, printed as 09:00.
        return item.money + "氧气币/" + unit + "  " + String.format("%02d:%02d-%02d:%02d", item.startTime / 3600,
                item.startTime % 3600 / 60, item.endTime / 3600, item.endTime % 3600 / 60);
    }

    private boolean showMore() {
        // An empty list gets no more row, which also keeps the tag lookup in getView from reading
        // index -1.
        return hasMore && items.size() > 0;
    }

    @Override
    public int getCount() {
        return items.size() + (showMore() ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        // The more row has no item of its own and gives null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keep a recycled more row from being handed to a service row, and the
        // reverse.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position >= items.size()) {
            TextView more = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(context).inflate(R.layout.item_load_more, parent, false);
            // The last service rides along as the tag, e.g. with 10 items the more row at position
            // 10 carries items.get(9).
            more.setTag(items.get(items.size() - 1));
            more.setOnClickListener(new ServiceRowClickListener(handler, moreWhat));
            return more;
        }
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_service, parent, false);
        ServiceItem item = items.get(position);
        ((TextView) row.findViewById(R.id.item_service_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.item_service_info)).setText(describe(item));
        View edit = row.findViewById(R.id.item_service_edit);
        View delete = row.findViewById(R.id.item_service_delete);
        edit.setVisibility(View.VISIBLE);
        delete.setVisibility(View.VISIBLE);
        edit.setTag(item);
        delete.setTag(item);
        edit.setOnClickListener(new ServiceRowClickListener(handler, editWhat));
        delete.setOnClickListener(new ServiceRowClickListener(handler, deleteWhat));
        return row;
    }
}
