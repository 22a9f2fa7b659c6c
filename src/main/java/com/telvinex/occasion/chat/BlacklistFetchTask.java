/*
 * Runnable that asks the RongIM client for the blacklist and delivers the answer to
 * chatManager.blacklistCallback.
 */
package com.telvinex.occasion.chat;

import io.rong.imkit.RongIM;

final class BlacklistFetchTask implements Runnable
{
    final ChatManager chatManager;

    BlacklistFetchTask(ChatManager chatManager)
    {
        this.chatManager = chatManager;
    }

    @Override
    public final void run()
    {
        RongIM.getInstance().getBlacklist(chatManager.blacklistCallback);
    }
}
