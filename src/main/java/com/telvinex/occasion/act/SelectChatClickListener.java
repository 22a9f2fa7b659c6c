/*
 * Opens the chater selection dialog with the match result parameters. Playback is stopped first by
 * clicking the pause button. Then the visit base info is added, together with opType matchResult,
 * the ids of the side heads' users and the id of the center head's user.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.SelectChaterDlg;
import com.telvinex.occasion.model.BaseMessage;
import com.telvinex.occasion.model.IntegerMessage;
import com.telvinex.occasion.model.StringMessage;
import com.telvinex.occasion.model.UserInfo;

import java.util.ArrayList;

final class SelectChatClickListener implements View.OnClickListener {
    final MainAct activity;

    SelectChatClickListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.pauseButton.performClick();

        ArrayList<BaseMessage> params = new ArrayList<BaseMessage>();
        activity.app.userSession.addVisitBaseInfo(activity, params);

        params.add(new StringMessage("opType", "matchResult"));
        UserInfo noUser1 = (UserInfo) activity.matchedLeftHead.getTag();
        UserInfo noUser2 = (UserInfo) activity.matchedRightHead.getTag();
        // Side users fill noUserId1 first and then noUserId2. For example, an empty left head with
        // right user 8 gives noUserId1=8 and no noUserId2.
        if (noUser1 != null) {
            params.add(new IntegerMessage("noUserId1", noUser1.userId));
            if (noUser2 != null) {
                params.add(new IntegerMessage("noUserId2", noUser2.userId));
            }
        } else if (noUser2 != null) {
            params.add(new IntegerMessage("noUserId1", noUser2.userId));
        }
        //
        // userId of currently selecting user.
        //
        UserInfo waitingUser = (UserInfo) activity.matchedIconHead.getTag();
        // selectUserId is left out when the center head has no user tag.
        if (waitingUser != null) {
            params.add(new IntegerMessage("selectUserId", waitingUser.userId));
        }

        SelectChaterDlg dlg = SelectChaterDlg.newInstance(activity, params);
        dlg.show(activity.getSupportFragmentManager(), "scd");
    }
}
