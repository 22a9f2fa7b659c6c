/*
 * Resolves the user's portrait URI to a local path through the image loader, then passes that path
 * and the activity's root view to UserInfo.applyBlurFromPath.
 */
package com.telvinex.occasion.act;

import com.telvinex.occasion.model.UserInfo;

final class UserInfoRunnable implements Runnable {
    final MainAct activity;
    private final UserInfo userInfo;

    UserInfoRunnable(MainAct activity, UserInfo userInfo) {
        this.activity = activity;
        this.userInfo = userInfo;
    }

    @Override
    public final void run() {
        //
        // load the avatar image
        //
        String iconPath = activity.imageLoader.getPathFromUri(this.userInfo.portraitUri);
        UserInfo user = activity.app.userSession;
        UserInfo.applyBlurFromPath(activity.rootView, iconPath);
    }
}
