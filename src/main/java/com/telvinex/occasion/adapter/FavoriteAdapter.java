package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.IconManager;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * Rows of FavoriteAct (the users I follow): a user row whose unfollow button posts 2250 with the
 * user to the activity's handler, and the MORE row (tapping it loads the next page).
 */
public class FavoriteAdapter extends BaseAdapter {

    /** Set by FavoriteAct while page 1 is being (re)loaded. */
    public boolean refreshing = false;

    private final ArrayList<UserInfo> items;
    private final AbsFragmentAct activity;
    private final LayoutInflater inflater;
    private final IconManager icons;

    private final View.OnClickListener unfollowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MessageHelper.postMessage(activity.uiHandler, 2250, v.getTag());
        }
    };

    public FavoriteAdapter(Context context, ArrayList<UserInfo> items) {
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
        return UserRowBinder.bind(activity, inflater, icons, items.get(position), convertView, parent,
                unfollowListener);
    }
}
