/*
 * Extends AbsFragmentAct with helpers for picking a photo and for label selection.
 * compressPickedImage turns a captured or picked image into a square JPEG temp file sized to the
 * screen. showPickerDialog offers two choices, which are handled by PickerClickListener. Label
 * TextViews carry their label id as the view tag: setLabelText stores it, and toggleLabel reads it
 * back while keeping a selection map capped at maxSelect.
 */
package com.telvinex.occasion.abs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.FileUtils;

import java.io.File;
import java.util.HashMap;

public abstract class AbsFragPersonLabelAct extends AbsFragmentAct
{
	/**
	 * Upper bound on entries in toggleLabel's map. It is protected, so subclasses may raise or
	 * lower it.
	 */
	protected int maxSelect = 2;

	/*
	 * 图片压缩处理
	 */
	Uri photoUri;
	/**
	 * Request 0 reads photoUri, which must have been set before the camera was launched; request 1
	 * reads the intent's data URI. A non-OK result or any other request code leaves filePath
	 * empty.
	 */
	protected final String compressPickedImage(int request, int resultCode, Intent data)
	{
		String filePath = "";
		try
		{
			if (resultCode == Activity.RESULT_OK)
			{
				switch (request)
				{
					case 0:
					{
						filePath = com.o2.a.b_2.a(this, photoUri);
						break;
					}
					case 1:
					{
						Uri uri = data.getData();
						filePath = com.o2.a.b_2.a(this, uri);
						break;
					}
				}
			}
			
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Half of the smaller display side. For example, a 1080x1920 display gives min(540,
			// 960) = 540.
			int dstLength = Math.min(display.getWidth() / 2, display.getHeight() / 2);
			Bitmap bmp = BitmapMethod.getSquareBmp(filePath, dstLength);
			
			// A null or recycled bitmap skips the temp file entirely, and the method falls through
			// to return the original path.
			if (bmp != null && !bmp.isRecycled())
			{
				// The current time in the name gives each call a new file under the user's temp
				// area.
				File publicPic = FileUtils.getNewFileForTemp(this, app.getUserKey(), "tmp_" + System.currentTimeMillis() + ".jpg");
				BitmapMethod.saveBitmapCompressed(bmp, publicPic.getAbsolutePath(), 0);
				// The bitmap is recycled right after saving to release its pixels before the
				// existence check.
				bmp.recycle();
				System.gc();
				// The temp path is returned only when the saved file exists. Otherwise, and after
				// any caught exception or OutOfMemoryError, the picked path in filePath is
				// returned instead.
				if (BitmapMethod.isBmpExist(publicPic.getAbsolutePath()))
				{
					return publicPic.getAbsolutePath();
				}
			}
			
		}
		catch (Exception e)
		{
			Log.e("occasion", "" + e.getMessage());
		}
		catch (OutOfMemoryError e)
		{
			Log.e("occasion", "" + e.getMessage());
		}
		return filePath;
	}

	/* 头像选择 */
	public final void showPickerDialog(Context context)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("");
		dialog.setNegativeButton("", null);

		final String[] items =
		{
			"", ""
		};

		dialog.setItems(items, new PickerClickListener(this));

		AlertDialog ad = dialog.create();
		ad.show();
	}

	protected final void setLabelText(TextView textView, int number)
	{
		// The number is stored as the tag so toggleLabel can later put it into the selection map.
		textView.setTag(number);
		String strLabel;
		switch (number)
		{
			case 10001:
				strLabel = "";
				break;
			case 10002:
				strLabel = "";
				break;
			case 10003:
				strLabel = "";
				break;
			case 10004:
				strLabel = "";
				break;
			case 10005:
				strLabel = "";
				break;
			case 10006:
				strLabel = "";
				break;
			case 10007:
				strLabel = "";
				break;
			case 10008:
				strLabel = "";
				break;
			default:
				strLabel = "";
				break;
		}
		textView.setText(strLabel);
	}

	/**
	 * Text of label id 10001..10008 for views that are not label toggles (user detail screens).
	 * Same table as setLabelText, whose texts are blank in the source; "" for other ids.
	 */
	public static String getLabelName(int number)
	{
		final String[] names =
		{
			"", "", "", "", "", "", "", ""
		};
		// Ids map by offset: 10003 gives names[2]. The range check keeps other ids from indexing
		// outside the eight-entry array.
		return (number >= 10001 && number <= 10008) ? names[number - 10001] : "";
	}

	/**
	 * Tapping a selected view removes it and greys it. Tapping an unselected one adds it only
	 * while fewer than maxSelect are chosen; with maxSelect 2 and two chosen, a third tap shows a
	 * toast and leaves the map unchanged.
	 */
	public final void toggleLabel(TextView view, HashMap<TextView, Integer> map)
	{
		String alert = "";
		if (map.containsKey(view))
		{
			map.remove(view);
			view.setTextColor(Color.rgb(119, 118, 118));
		}
		else
		{
			if (map.size() < maxSelect)
			{
				// The cast requires an Integer tag, as set by setLabelText; this line is not
				// inside any try.
				map.put(view, (Integer) view.getTag());
				view.setTextColor(Color.rgb(1, 191, 142));
			}
			else
			{
				alert = "" + maxSelect + "";
				AppUtil.showToastCenter(this, alert, Toast.LENGTH_SHORT);
			}
		}
		
	}

	@Override
	public void onPause()
	{
		super.onPause();
		com.e.a.b_2.a(this);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		com.e.a.b_2.b(this);
	}
}
