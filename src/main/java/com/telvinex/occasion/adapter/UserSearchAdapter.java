package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.IconManager;

import java.util.ArrayList;

/**
 * Rows of SearchO2UserAct: found users and, after a full page, the MORE row.
 */
public class UserSearchAdapter extends BaseAdapter {

    /** False once a page came back shorter than a full page (no MORE row then). */
    public boolean hasMore = true;

    private final ArrayList<UserInfo> items;
    private final AbsFragmentAct activity;
    private final LayoutInflater inflater;
    private final IconManager icons;

    public UserSearchAdapter(Context context, ArrayList<UserInfo> items) {
        this.activity = (AbsFragmentAct) context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.icons = new IconManager(context, activity.uiHandler, activity.app);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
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
        return UserRowBinder.viewTypeOf(items.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return UserRowBinder.bind(activity, inflater, icons, items.get(position), convertView, parent, null);
    }
}
