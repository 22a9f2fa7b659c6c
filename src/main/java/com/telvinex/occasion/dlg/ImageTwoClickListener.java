package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * The second advert picture: closes the advert.
 */
final class ImageTwoClickListener implements View.OnClickListener {

    final BaiduDlg dialog;

    ImageTwoClickListener(BaiduDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
