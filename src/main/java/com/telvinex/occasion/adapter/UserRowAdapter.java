/*
 * Feeds a ListView from a shared list of UserInfo with two row kinds, user rows and a MORE row,
 * told apart by the item's type. The subclass supplies the list and an optional unfollow listener.
 * Avatars load through an IconManager built on the activity's UI handler and app.
 */
package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.IconManager;

import java.util.ArrayList;

/**
 * Rows of the user lists (FavoriteAdapter, UserSearchAdapter): a user row (avatar, nickname,
 * sex/age line, an unfollow button while unfollowListener is set) or the MORE row at the end of a full page.
 */
abstract class UserRowAdapter extends BaseAdapter {

    final ArrayList<UserInfo> items;
    final AbsFragmentAct activity;
    private final LayoutInflater inflater;
    private final IconManager icons;
    private final View.OnClickListener unfollowListener;

    /**
     * The context must be an AbsFragmentAct; any other context fails this cast.
     */
    UserRowAdapter(Context context, ArrayList<UserInfo> items, View.OnClickListener unfollowListener) {
        this.activity = (AbsFragmentAct) context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.icons = new IconManager(context, activity.uiHandler, activity.app);
        this.unfollowListener = unfollowListener;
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
        // Two view types make the ListView hand back only a recycled view of the same kind, so
        // getView can reuse convertView without checking its layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        UserInfo item = items.get(position);
        return (item != null && item.type == MessageType.MORE) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserInfo item = items.get(position);
        if (getItemViewType(position) == 1) {
            // The MORE row has no data to bind, so a recycled view is returned unchanged.
            return (convertView != null) ? convertView : inflater.inflate(R.layout.item_user_more, parent, false);
        }
        View view = (convertView != null) ? convertView : inflater.inflate(R.layout.item_user_row, parent, false);
        RoundImageView portrait = (RoundImageView) view.findViewById(R.id.item_user_portrait);
        ((TextView) view.findViewById(R.id.item_user_name)).setText(item.userName);
        // Info line example: userSex 1 and age 25 give the male label, a space and "25岁"; age 0
        // gives only the label; any other sex with age 0 gives an empty line.
        String sex = (item.userSex == 1) ? activity.getString(R.string.text_user_male)
                : (item.userSex == 2) ? activity.getString(R.string.text_user_female) : "";
        ((TextView) view.findViewById(R.id.item_user_info)).setText(
                item.age > 0 ? sex + " " + item.age + "岁" : sex);
        // The default picture is set first so a recycled row does not keep the previous user's
        // portrait when setIcon leaves the view unchanged.
        portrait.setImageResource(R.drawable.icon_user_portrait_default);
        icons.setIcon(portrait, item.portraitUri);
        View unfollow = view.findViewById(R.id.item_user_unfollow);
        if (unfollowListener == null) {
            unfollow.setVisibility(View.GONE);
        } else {
            unfollow.setVisibility(View.VISIBLE);
            // The tag carries this row's user, so one shared listener can tell whose button was
            // pressed.
            unfollow.setTag(item);
            unfollow.setOnClickListener(unfollowListener);
        }
        return view;
    }
}
