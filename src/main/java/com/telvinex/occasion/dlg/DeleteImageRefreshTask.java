package com.telvinex.occasion.dlg;

import com.telvinex.occasion.R;

/**
 * After a photo was deleted: its slot shows the empty "add a photo" image again.
 */
final class DeleteImageRefreshTask implements Runnable {

	private final DeleImageDlg dialog;

	DeleteImageRefreshTask(DeleImageDlg dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.imageView.setImageResource(R.drawable.icon_compile_image_add);
	}
}
