package com.telvinex.occasion.adapter;

import android.content.Context;

import com.telvinex.occasion.model.UserInfo;

import java.util.ArrayList;

/**
 * Rows of SearchO2UserAct: found users and, after a full page, the MORE row.
 */
public class UserSearchAdapter extends UserRowAdapter {

    /** False once a page came back shorter than a full page (no MORE row then). */
    public boolean hasMore = true;

    public UserSearchAdapter(Context context, ArrayList<UserInfo> items) {
        super(context, items, null);
    }
}
