/*
 * Swaps the chat screen's action buttons as the input text changes. An empty field shows the add
 * button, and any text shows the send button instead; the smile button is hidden in both cases.
 */
package com.telvinex.occasion.act;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class InputTextWatcher implements TextWatcher {
    final ChatSingleAct activity;

    InputTextWatcher(ChatSingleAct activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Emptiness is tested on the untrimmed text, so whitespace-only input still shows send.
        // SendTextClickListener trims it and then sends nothing.
        if (TextUtils.isEmpty(s.toString())) {
            activity.smileButton.setVisibility(View.GONE);
            activity.addButton.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
        } else {
            activity.smileButton.setVisibility(View.GONE);
            activity.addButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only afterTextChanged acts; this callback and onTextChanged do nothing.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
