/*
 * Feeds a list of UserItem rows and, through its two public listeners, drives paging and
 * navigation. The scroll listener posts message 1340 with page + 1 to the given handler when the
 * last row comes into view, gated by hasMore and loading, which the owner keeps current along with
 * page and items. The click listener copies the tapped UserItem into a UserInfo and opens
 * DetailOtherUserAct with it.
 */
package com.telvinex.occasion.adapter;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragment;
import com.telvinex.occasion.act.DetailOtherUserAct;
import com.telvinex.occasion.model.UserItem;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.IconManager;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed: users with their service. loading is set while a page is asked for; at the end of the list the
 * next page is asked for (1340 with the page number) while hasMore. A tap opens the user's detail screen.
 */
public class FeedAdapter extends BaseAdapter {

    /**
     * The scroll guard skips an empty list, so no page is asked for before any rows exist.
     */
    public List<UserItem> items = new ArrayList<UserItem>();
    public boolean loading = false;
    public boolean hasMore = false;
    /**
     * Only read here: the request always asks for page + 1, so the owner advances page when a page
     * arrives.
     */
    public int page = 0;

    final AbsFragment fragment;
    final Handler handler;
    private IconManager iconManager = null;

    public final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when the last visible position reaches the end, e.g. first 15 + visible 5 >=
            // total 20. loading is what stops repeats: while it stays false, every such scroll
            // event posts 1340 again.
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore && !loading
                    && !items.isEmpty()) {
                MessageHelper.postMessage(handler, 1340, page + 1);
            }
        }
    };

    public final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            // A position that is not a UserItem is ignored, and so is a tap while the fragment has
            // no activity to start one from.
            if (!(item instanceof UserItem) || fragment.getActivity() == null)
                return;
            UserItem user = (UserItem) item;
            UserInfo info = new UserInfo();
            info.userId = user.id;
            info.userName = user.nickName;
            info.portraitUri = user.avatarUrl;
            info.userSex = user.gender;
            info.age = user.age;
            Intent intent = new Intent(fragment.getActivity(), DetailOtherUserAct.class);
            intent.putExtra("itemuser", info);
            fragment.startActivity(intent);
        }
    };

    public FeedAdapter(AbsFragment fragment, Handler handler) {
        this.fragment = fragment;
        this.handler = handler;
    }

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
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_feed, parent, false);
        UserItem item = items.get(position);
        ImageView icon = (ImageView) row.findViewById(R.id.item_home_feed_icon);
        // The default picture goes in first so a recycled row does not keep the previous user's
        // avatar.
        icon.setImageResource(R.drawable.icon_treasure_default);
        // The IconManager is made once, on the first row drawn after fragment.app is available;
        // until then rows keep the default picture.
        if (iconManager == null && fragment.app != null)
            iconManager = new IconManager(parent.getContext(), handler, fragment.app);
        if (iconManager != null)
            iconManager.setIcon(icon, item.avatarUrl);
        ((TextView) row.findViewById(R.id.item_home_feed_name)).setText(item.nickName);
        ((TextView) row.findViewById(R.id.item_home_feed_info)).setText(item.svcName + "  " + item.money + "氧气币  关注 "
                + item.favoriteCount);
        return row;
    }
}
