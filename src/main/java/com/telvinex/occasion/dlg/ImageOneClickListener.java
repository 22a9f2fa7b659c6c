package com.telvinex.occasion.dlg;

import android.view.View;

/**
 * The first advert picture: closes the advert.
 */
final class ImageOneClickListener implements View.OnClickListener {

    final BaiduDlg dialog;

    ImageOneClickListener(BaiduDlg dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
