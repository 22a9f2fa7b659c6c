/*
 * Routes taps on SearchO2UserAct's results: a MORE row asks the screen for the next page, and any
 * other user opens DetailOtherUserAct with that user as the extra.
 */
package com.telvinex.occasion.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;

/**
 * Result list of SearchO2UserAct: the MORE row loads the next page, a user opens their detail
 * screen (DetailOtherUserAct, extra "itemuser").
 */
final class SearchO2UserItemClickListener implements AdapterView.OnItemClickListener {

    private final SearchO2UserAct activity;

    SearchO2UserItemClickListener(SearchO2UserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Rows whose item is not a UserInfo, including a null item, are ignored.
        if (!(item instanceof UserInfo)) {
            return;
        }
        UserInfo user = (UserInfo) item;
        if (user.type == MessageType.MORE) {
            // The MORE row itself is passed, carrying the PageState the fetch callback stored on
            // it.
            activity.loadPage(user);
        } else {
            Intent intent = new Intent(activity, DetailOtherUserAct.class);
            intent.putExtra("itemuser", user);
            activity.startActivity(intent);
        }
    }
}
