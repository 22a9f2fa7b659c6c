/*
 * Runs the temp file deletion on a new thread, then reports back through the activity's UI
 * handler.
 */
package com.telvinex.occasion.dlg;

import com.telvinex.occasion.util.MessageHelper;

/**
 * Deletes the temp files on a worker thread, then closes the dialog and tells the user (unless cancelled).
 */
final class CleanDelayRunnable implements Runnable {

    final ThreadClearDoingDlg dialog;

    CleanDelayRunnable(ThreadClearDoingDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // A cancel before this runs means no thread is started at all.
        if (!dialog.running)
            return;
        new Thread() {
            @Override
            public void run() {
                dialog.deleteTempFiles();
                dialog.activity.uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A cancel during deletion does not stop it, but this check skips the
                        // dismiss and the 1020 completion message.
                        if (!dialog.running)
                            return;
                        if (dialog.isVisible())
                            dialog.dismiss();
                        MessageHelper.postMessage(dialog.activity.uiHandler, 1020, "清理完成");
                    }
                });
            }
        }.start();
    }
}
