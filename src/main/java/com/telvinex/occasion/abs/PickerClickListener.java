package com.telvinex.occasion.abs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.telvinex.occasion.util.FileUtils;

/**
 * 头像选择: item 0 takes a photo with the camera into a new temp file (request 0, read back through photoUri),
 * item 1 picks an image from the gallery (request 1).
 */
final class PickerClickListener implements DialogInterface.OnClickListener
{
	final AbsFragPersonLabelAct activity;

	PickerClickListener(AbsFragPersonLabelAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		if (which == 0)
		{
			activity.photoUri = Uri.fromFile(FileUtils.getNewFileForTemp(activity, activity.app.getUserKey(), "photo_" + System.currentTimeMillis() + ".jpg"));
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
			activity.startActivityForResult(intent, 0);
		}
		else
		{
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 1);
		}
	}
}
