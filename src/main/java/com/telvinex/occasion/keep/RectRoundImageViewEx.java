/*
 * Draws its image inside a rounded-rectangle clip, with all four corners rounded by 12 by default.
 * Before the image is drawn, it also turns on bitmap filtering for the canvas. Each onDraw
 * rebuilds the path from the view's current width and height, and setRectRadii replaces the radii
 * from the next draw on.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import android.util.Log;

public class RectRoundImageViewEx extends ImageView {
    private Path path = new Path();
    private Rect hitRect = new Rect();
    private RectF bounds = new RectF();
    private float[] radii = new float[] {12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f, 12.0f};
    private Paint paint = new Paint();
    /**
     * With no flags cleared and FILTER_BITMAP_FLAG set, every paint used on the canvas gets bitmap
     * filtering, which smooths scaled images.
     */
    private PaintFlagsDrawFilter bitmapFilter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG);

    public RectRoundImageViewEx(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
    }

    public RectRoundImageViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    public RectRoundImageViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint.setColor(Color.GREEN);
    }

    public void setRectRadii(float[] radii) {
        // Only an eight-value array is accepted: an x and y radius per corner, top-left first,
        // going clockwise. Null or any other length leaves the current radii, and an accepted
        // array is kept by reference.
        if (radii != null && radii.length == 8) {
            this.radii = radii;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();

            // getHitRect reports parent coordinates, so only its width and height are copied into
            // bounds, anchored at 0,0.
            getHitRect(hitRect);
            bounds.left = 0;
            bounds.top =0;
            bounds.right = hitRect.width();
            bounds.bottom = hitRect.height();
            path.reset();
            path.addRoundRect(bounds, radii, Path.Direction.CW);
            // Set before super.onDraw so the filter is in effect when the image is drawn.
            canvas.setDrawFilter(bitmapFilter);
            canvas.clipPath(path);

            super.onDraw(canvas);

            canvas.restore();
        } catch (Exception e) {
            Log.e("occasion", "RectRoundImageView : onDraw : " + e.getMessage());
        }
    }
}
