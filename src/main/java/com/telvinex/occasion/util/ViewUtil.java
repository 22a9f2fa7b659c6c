package com.telvinex.occasion.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import com.o2.widge.FastBlur;

/**
 * View helpers.
 */
public final class ViewUtil {

    /**
     * Puts a blurred picture behind the activity's window: the ready blurred file blurPath if it
     * decodes, otherwise the picture at imagePath blurred now (reuse as FastBlur.blur's reuse flag).
     * Nothing changes when neither decodes.
     */
    public static void blurBackground(Activity activity, String blurPath, String imagePath, boolean reuse) {
        try {
            Bitmap bmp = BitmapMethod.getBmpFromPath(blurPath);
            if (bmp == null) {
                Bitmap source = BitmapMethod.getBmpFromPath(imagePath);
                if (source != null) {
                    bmp = FastBlur.blur(source, 6, reuse);
                }
            }
            if (bmp != null) {
                activity.getWindow().setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bmp));
            }
        } catch (Exception e) {
            Log.e("occasion", "ViewUtil : blurBackground : " + e.getMessage());
        }
    }
}
