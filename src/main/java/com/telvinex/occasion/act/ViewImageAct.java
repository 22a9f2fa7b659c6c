/*
 * Displays the image file named by the path extra on a screen without a title, and does nothing
 * when the extra is empty.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telvinex.occasion.R;
import com.telvinex.occasion.abs.AbsFragmentAct;
import com.telvinex.occasion.util.BitmapMethod;

public class ViewImageAct extends AbsFragmentAct {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature runs before super.onCreate; it must come before any content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_view_image);

		Intent intent = this.getIntent();
		String path = intent.getStringExtra("path");

		if (!TextUtils.isEmpty(path)) {
			ImageView icon = (ImageView) findViewById(R.id.act_view_image_icon);
			Bitmap bm = BitmapMethod.getBmpFromPath(path);

			// If the full-size decode fails, it retries scaled to the shorter screen side, which
			// is 720 on a 720 by 1280 screen. A second failure leaves the view empty.
			if (bm == null || bm.isRecycled()) {
				Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
				int width = Math.min(display.getWidth(), display.getHeight());
				bm = BitmapMethod.getBitmapLimitWidthFromPath(path, width);

				if (bm == null || bm.isRecycled())
					return;
			}

			icon.setImageBitmap(bm);
		}
	}

	@Override
	protected final void handleMessage(Message msg) {}

}
