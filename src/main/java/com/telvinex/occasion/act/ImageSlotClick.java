package com.telvinex.occasion.act;

import android.content.Intent;
import android.widget.ImageView;

import com.telvinex.occasion.dlg.DeleImageDlg;

/**
 * Tap on photo slot 101..105 of CompileAct. A slot that holds a photo carries its imageId as an
 * Integer tag and asks whether to delete it (DeleImageDlg); an empty slot picks a new photo
 * (AddImageUploadAct returns its file as "path", with the slot code as request code).
 */
final class ImageSlotClick {

	private ImageSlotClick() {
	}

	static void open(CompileAct act, int slotCode) {
		ImageView imageView = CompileAct.imageViewOf(act, slotCode);
		if (imageView != null && imageView.getTag() instanceof Integer) {
			DeleImageDlg.newInstance(act, imageView).show(act.getSupportFragmentManager(), "deleimage");
		} else {
			act.startActivityForResult(new Intent(act, AddImageUploadAct.class), slotCode);
		}
	}
}
