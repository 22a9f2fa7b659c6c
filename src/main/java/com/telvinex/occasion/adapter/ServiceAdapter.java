/*
 * Lists ServiceItems for picking one, using the same row layout and info line as
 * ServiceListAdapter but with edit and delete hidden; the owner fills items and sets selected.
 */
package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.model.ServiceItem;

import java.util.ArrayList;

/**
 * The chat peer's services in BuyServiceDlg; the selected one is highlighted.
 */
public class ServiceAdapter extends BaseAdapter {

    public ArrayList<ServiceItem> items = new ArrayList<ServiceItem>();
    public ServiceItem selected = null;
    private final Context context;

    public ServiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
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
                : LayoutInflater.from(context).inflate(R.layout.item_service, parent, false);
        ServiceItem item = items.get(position);
        ((TextView) row.findViewById(R.id.item_service_name)).setText(item.name);
        ((TextView) row.findViewById(R.id.item_service_info)).setText(ServiceListAdapter.describe(item));
        // Hidden on every bind because the shared row layout carries these buttons.
        row.findViewById(R.id.item_service_edit).setVisibility(View.GONE);
        row.findViewById(R.id.item_service_delete).setVisibility(View.GONE);
        // selected is matched by reference, so it has to be one of the objects in items; other
        // rows get color 0, which is transparent, clearing a recycled row's highlight.
        row.setBackgroundColor(item == selected ? context.getResources().getColor(R.color.green_light) : 0);
        return row;
    }
}
