/*
 * Copies ObtainAct's displayed text onto the system clipboard and confirms with a centered toast.
 */
package com.telvinex.occasion.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;

/**
 * Copies the shown log text to the clipboard.
 */
final class CopyClickListener implements View.OnClickListener {

    final ObtainAct activity;

    CopyClickListener(ObtainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is read from the view at tap time and stored as a plain-text clip labelled
        // "occasion", which replaces what the clipboard held.
        clipboard.setPrimaryClip(ClipData.newPlainText("occasion", activity.textView.getText()));
        AppUtil.showToastCenter(activity, "已复制", Toast.LENGTH_SHORT);
    }
}
