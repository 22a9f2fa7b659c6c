/*
 * Opens ThreadClearDoingDlg for the settings screen under fragment tag "clean"; this listener only
 * shows the dialog.
 */
package com.telvinex.occasion.act;

import android.view.View;

import com.telvinex.occasion.dlg.ThreadClearDoingDlg;

/**
 * Cleans the temp files (ThreadClearDoingDlg).
 */
final class SettingCleanCacheListener implements View.OnClickListener {

    final SettingAct activity;

    SettingCleanCacheListener(SettingAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ThreadClearDoingDlg.newInstance(activity).show(activity.getSupportFragmentManager(), "clean");
    }
}
