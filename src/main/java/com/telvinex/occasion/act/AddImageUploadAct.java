package com.telvinex.occasion.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragPersonLabelAct;

/**
 * Picks the picture of a post: opens the photo picker (camera or gallery) at once; the picked image
 * is cropped square and compressed, and its file comes back as the String extra "path" with
 * RESULT_OK. The screen behind the picker lets the user pick again or cancel.
 */
public class AddImageUploadAct extends AbsFragPersonLabelAct
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_add_image_upload);
		findViewById(R.id.act_add_image_pick).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				showPickerDialog(AddImageUploadAct.this);
			}
		});
		findViewById(R.id.act_add_image_cancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
		showPickerDialog(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || (requestCode != 0 && requestCode != 1))
		{
			return;
		}
		String path = compressPickedImage(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(path))
		{
			Intent result = new Intent();
			result.putExtra("path", path);
			setResult(Activity.RESULT_OK, result);
			finish();
		}
	}

	@Override
	protected void handleMessage(Message msg)
	{
	}
}
