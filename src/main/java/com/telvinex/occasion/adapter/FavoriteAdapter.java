package com.telvinex.occasion.adapter;

import android.content.Context;
import android.view.View;

import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * Rows of FavoriteAct (the users I follow): a user row whose unfollow button posts 2250 with the
 * user to the activity's handler, and the MORE row (tapping it loads the next page).
 */
public class FavoriteAdapter extends UserRowAdapter {

    /** Set by FavoriteAct while page 1 is being (re)loaded. */
    public boolean refreshing = false;

    public FavoriteAdapter(final Context context, ArrayList<UserInfo> items) {
        super(context, items, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageHelper.postMessage(((AbsFragmentAct) context).uiHandler, 2250, v.getTag());
            }
        });
    }
}
