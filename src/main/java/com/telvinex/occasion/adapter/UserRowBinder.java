package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.keep.RoundImageView;
import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.IconManager;

/**
 * Row views shared by the user lists (FavoriteAdapter, UserSearchAdapter): a user row (avatar,
 * nickname, sex/age line, optional unfollow button) or the MORE row at the end of a full page.
 */
final class UserRowBinder {

    static final int VIEW_USER = 0;
    static final int VIEW_MORE = 1;

    private UserRowBinder() {
    }

    static int viewTypeOf(UserInfo item) {
        return (item != null && item.type == MessageType.MORE) ? VIEW_MORE : VIEW_USER;
    }

    static View bind(Context context, LayoutInflater inflater, IconManager icons, UserInfo item,
            View convertView, ViewGroup parent, View.OnClickListener unfollowListener) {
        if (viewTypeOf(item) == VIEW_MORE) {
            return (convertView != null) ? convertView : inflater.inflate(R.layout.item_user_more, parent, false);
        }
        View view = (convertView != null) ? convertView : inflater.inflate(R.layout.item_user_row, parent, false);
        RoundImageView portrait = (RoundImageView) view.findViewById(R.id.item_user_portrait);
        ((TextView) view.findViewById(R.id.item_user_name)).setText(item.userName);
        String sex = (item.userSex == 1) ? context.getString(R.string.text_user_male)
                : (item.userSex == 2) ? context.getString(R.string.text_user_female) : "";
        ((TextView) view.findViewById(R.id.item_user_info)).setText(
                item.age > 0 ? sex + " " + item.age + "岁" : sex);
        portrait.setImageResource(R.drawable.icon_user_portrait_default);
        icons.setIcon(portrait, item.portraitUri);
        View unfollow = view.findViewById(R.id.item_user_unfollow);
        if (unfollowListener == null) {
            unfollow.setVisibility(View.GONE);
        } else {
            unfollow.setVisibility(View.VISIBLE);
            unfollow.setTag(item);
            unfollow.setOnClickListener(unfollowListener);
        }
        return view;
    }
}
