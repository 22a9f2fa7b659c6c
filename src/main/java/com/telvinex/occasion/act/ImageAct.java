/*
 * Shows the image file named by the "path" intent extra. Taps on the root view go to
 * RootClickListener.
 */
package com.telvinex.occasion.act;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.telvinex.occasion.R;
import com.telvinex.occasion.util.BitmapMethod;
import com.telvinex.occasion.util.AppUtil;

public class ImageAct extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before content is set, so it comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_image);
        View root = findViewById(R.id.act_image_root);
        root.setOnClickListener(new RootClickListener(this));

        String path = getIntent().getStringExtra("path");
        if (TextUtils.isEmpty(path)) {
            AppUtil.showToastCenter(this, "图片路径不存在", Toast.LENGTH_LONG);
            // With no path, the empty layout stays up and only a toast is shown; the activity is
            // not closed.
            return;
        }
        ImageView imageView = (ImageView) findViewById(R.id.act_image_icon);
        Bitmap bitmap = BitmapMethod.getBmpFromPath(path);

        if ((bitmap == null) || bitmap.isRecycled()) {
            // Retry with the image scaled down to the screen size
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // The retry limits width to the shorter screen side, e.g. 1080 on a 1080 by 1920
            // display, so a file that fails to decode at full size may still load.
            bitmap = BitmapMethod.getBitmapLimitWidthFromPath(path, Math.min(display.getWidth(), display.getHeight()));
            if ((bitmap == null) || bitmap.isRecycled()) {
                // If both decodes fail, the image view is left empty.
                AppUtil.showToastCenter(this, "图像无效", Toast.LENGTH_LONG);
                return;
            }
        }
        imageView.setImageBitmap(bitmap);
    }

}
