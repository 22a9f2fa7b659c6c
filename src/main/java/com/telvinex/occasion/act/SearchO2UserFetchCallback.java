/*
 * Handles each reply to a nickname search page. A successful reply is parsed on the calling thread
 * and merged into the results on the UI thread, moving the MORE row to the end. A failed reply
 * winds the page back and posts the server message as 1010.
 */
package com.telvinex.occasion.act;

import android.util.Log;

import com.telvinex.occasion.model.MessageType;
import com.telvinex.occasion.model.UserInfo;
import com.telvinex.occasion.net.NetResult;
import com.telvinex.occasion.net.ResultCallback;
import com.telvinex.occasion.util.JsonParser;
import com.telvinex.occasion.util.MessageHelper;

import java.util.ArrayList;

/**
 * Reply of a SearchO2UserAct page (opType search; extra = the PageState). The users are added to
 * the results; a full page (8) ends with a MORE row that carries the PageState for the next one,
 * a shorter page ends the search (hasMore false). Posts 2410 (redraw) and always 1250.
 */
final class SearchO2UserFetchCallback implements ResultCallback {

    /** SearchO2UserAct.pageSize. */
    private static final int PAGE_SIZE = 8;

    private final SearchO2UserAct activity;

    SearchO2UserFetchCallback(SearchO2UserAct activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(boolean success, NetResult netResult, String data, Object extra) {
        // Cleared first, so a new search or page can start even if parsing below throws.
        activity.loading = false;
        try {
            if (success) {
                final ArrayList<UserInfo> users = JsonParser.parseUserList(data);
                activity.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UserInfo moreItem = null;
                        // Every MORE row is removed, scanning from the end so removals don't shift
                        // rows not yet checked; the one kept for reuse is the lowest-index one
                        // found.
                        for (int i = activity.results.size() - 1; i >= 0; i--) {
                            if (activity.results.get(i).type == MessageType.MORE) {
                                moreItem = activity.results.remove(i);
                            }
                        }
                        activity.results.addAll(users);
                        // For example, 8 users keep a MORE row at the end, while 5 users set
                        // hasMore false and leave none, ending the search.
                        activity.resultAdapter.hasMore = users.size() >= PAGE_SIZE;
                        if (activity.resultAdapter.hasMore) {
                            if (moreItem == null) {
                                moreItem = new UserInfo();
                                moreItem.type = MessageType.MORE;
                            }
                            // The row holds this reply's PageState for the next page request.
                            moreItem.pageTag = extra;
                            activity.results.add(moreItem);
                        }
                        activity.uiHandler.sendEmptyMessage(2410);
                    }
                });
            } else {
                ((SearchO2UserAct.PageState) extra).page--;
                MessageHelper.postMessage(activity.uiHandler, 1010, netResult.getMessage());
            }
        } catch (Exception e) {
            Log.e("occasion", "SearchO2UserFetchCallback : onResult : " + e.getMessage());
        }
        // Posted after every reply, whether it succeeded, failed or threw.
        activity.uiHandler.sendEmptyMessage(1250);
    }
}
