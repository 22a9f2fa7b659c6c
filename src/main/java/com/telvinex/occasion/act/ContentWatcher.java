/*
 * Keeps the character counter of ServiceDataCheckAct's description in step with the text after
 * every edit.
 */
package com.telvinex.occasion.act;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters the service description has.
 */
final class ContentWatcher implements TextWatcher {

    final ServiceDataCheckAct activity;

    ContentWatcher(ServiceDataCheckAct activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the length against a fixed 200, e.g. 37 characters gives "37/200". Nothing here
        // stops the text going past 200.
        activity.contentNumView.setText(s.length() + "/200");
    }
}
