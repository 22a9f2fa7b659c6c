/*
 * Draws its image clipped to a rounded rectangle whose corner radii come from an eight-value
 * array. By default the top corners are rounded by 24 and the bottom corners are square.
 * setRectRadii swaps the array, and each onDraw rebuilds the clip path from the view's current
 * size before the ImageView drawing runs inside it.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import android.util.Log;

public class RectRoundImageView extends ImageView {
    private Path path = new Path();
    private Rect hitRect = new Rect();
    private RectF bounds = new RectF();
    /**
     * Pairs of x and y radii in the order Path.addRoundRect reads them: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] radii = new float[] {24.0f, 24.0f, 24.0f, 24.0f, 0.0f, 0.0f, 0.0f, 0.0f};

    public RectRoundImageView(Context context) {
        super(context);
    }

    public RectRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectRoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRectRadii(float[] radii) {
        // Null and arrays of any other length are ignored. An accepted array is kept by reference,
        // so later edits to it show on the next draw.
        if (radii != null && radii.length == 8) {
            this.radii = radii;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            canvas.save();

            getHitRect(hitRect);
            // Only the size of the hit rectangle is used, giving a rectangle at the origin in the
            // view's own coordinates.
            bounds.set(0, 0, hitRect.width(), hitRect.height());
            path.reset();
            path.addRoundRect(bounds, radii, Path.Direction.CW);
            canvas.clipPath(path);

            super.onDraw(canvas);
            canvas.restore();
        } catch (Exception e) {
            Log.e("occasion", "RectRoundImageView : onDraw : " + e.getMessage());
        }
    }
}
