/*
 * Plays the voice clip of the user held in the tag of the matched center head when it is tapped.
 */
package com.telvinex.occasion.act;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.telvinex.occasion.model.UserInfo;

final class PlayMediaClickListener implements View.OnClickListener {
    final MainAct activity;

    PlayMediaClickListener(MainAct activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        UserInfo userInfo = (UserInfo) activity.matchedIconHead.getTag();
        // With no tag or an empty voiceUri, nothing happens. Otherwise the head's rotation is
        // restarted, pause replaces play, and the parsed URI goes to soundPlayer.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.voiceUri)) {
            activity.matchedIconHead.clearAnimation();
            activity.matchedIconHead.startAnimation(activity.rotateAnimation);
            activity.pauseButton.setVisibility(View.VISIBLE);
            activity.playButton.setVisibility(View.GONE);
            //播放声音
            activity.soundPlayer.playUri(Uri.parse(userInfo.voiceUri));
        }
    }
}
