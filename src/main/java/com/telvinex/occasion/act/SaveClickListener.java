/*
 * Copies the picture file ImageShowAct shows into the occasion folder under a new name, then
 * toasts success or failure. When the screen also has both a file path and a web url, the file is
 * flagged to be kept and the database records that path for the url. The copy streams the file in
 * 8 KB chunks and reports failure as false instead of throwing.
 */
package com.telvinex.occasion.act;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.holder.DBManager;
import com.telvinex.occasion.model.ImageDownloadRequest;
import com.telvinex.occasion.util.AppUtil;
import com.telvinex.occasion.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * "保存" of ImageShowAct: copies the shown picture into the occasion folder. A downloaded file is
 * kept and recorded as the local copy of its url, so the picture opens from it next time.
 */
final class SaveClickListener implements View.OnClickListener
{
	final ImageShowAct activity;

	SaveClickListener(ImageShowAct activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		boolean saved = false;
		// Without an existing local file nothing is copied, saved stays false, and the failure
		// toast shows.
		if (!TextUtils.isEmpty(activity.localUrl) && new File(activity.localUrl).isFile())
		{
			File dir = FileUtils.getOccasionDir();
			dir.mkdirs();
			String name = activity.localUrl.substring(activity.localUrl.lastIndexOf('/') + 1);
			// For a localUrl of /x/a.jpg the copy is named save_, then the current milliseconds,
			// then _a.jpg, so repeated saves don't overwrite each other.
			saved = copy(new File(activity.localUrl), new File(dir, "save_" + System.currentTimeMillis() + "_" + name));
			if (!TextUtils.isEmpty(activity.filePath) && !TextUtils.isEmpty(activity.webUrl))
			{
				activity.keepFile = true;
				ImageDownloadRequest record = new ImageDownloadRequest(activity.webUrl, 1);
				record.localPath = activity.filePath;
				DBManager.getInstance(activity).setImagePath(record);
			}
		}
		AppUtil.showToastCenter(activity, activity.getString(saved ? R.string.show_image_save_success
				: R.string.show_image_save_failure), Toast.LENGTH_SHORT);
	}

	private static boolean copy(File from, File to)
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			// read returns -1 at the end of the file, which ends the loop; each write passes only
			// the n bytes just read.
			while ((n = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, n);
			}
			return true;
		}
		catch (Exception e)
		{
			Log.e("occasion", "SaveClickListener : copy : " + e.getMessage());
			return false;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (Exception e)
			{
				Log.e("occasion", "SaveClickListener : close : " + e.getMessage());
			}
		}
	}
}
