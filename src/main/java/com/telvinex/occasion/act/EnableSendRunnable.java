/*
 * Runnable that turns the chat screen's inputs back on by calling setInputsEnabled(true) when run.
 */
package com.telvinex.occasion.act;

final class EnableSendRunnable implements Runnable {
    final ChatSingleAct activity;

    EnableSendRunnable(ChatSingleAct activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setInputsEnabled(true);
    }
}
