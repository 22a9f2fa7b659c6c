/*
 * Image view that clips its image to a rounded rectangle filling the view. The clip path is
 * rebuilt from the current size on each draw, so a resize needs no extra handling. Corner radii
 * default to 30 px and can be replaced through setRectRadii.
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

public class DetailRectRoundImageView extends ImageView {

	private Path path = new Path();
	private Rect hitRect = new Rect();
	private RectF rect = new RectF();
	/**
	 * The eight values are an x radius then a y radius for each corner, clockwise from top-left,
	 * as Path.addRoundRect expects.
	 */
	private float[] radiis = { 30, 30, 30, 30, 30, 30, 30, 30 };
	private Paint paint = new Paint();
	private PaintFlagsDrawFilter drawfilter = new PaintFlagsDrawFilter(0,
			Paint.FILTER_BITMAP_FLAG);

	
	public DetailRectRoundImageView(Context context) {
		super(context);

		paint.setColor(Color.GREEN);

	}

	public DetailRectRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GREEN);
	}

	public DetailRectRoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(Color.GREEN);
	}

	/**
	 * A null or wrongly sized array is ignored. A valid one is kept by reference and no redraw is
	 * requested, so the new corners appear on the next draw.
	 */
	public void setRectRadii(float[] radii) {
		if (radii != null && radii.length == 8)
			this.radiis = radii;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		try {
			canvas.save();
			getHitRect(hitRect);
			rect.left = 0;
			rect.top = 0;
			rect.right = hitRect.width();
			rect.bottom = hitRect.height();

			path.reset();
			path.addRoundRect(rect, radiis, Path.Direction.CW);

			canvas.setDrawFilter(drawfilter);
			canvas.clipPath(path);
			super.onDraw(canvas);
			canvas.restore();

		} catch (Exception e) {
			Log.e("occasion", "RectRoundImageView : onDraw : "+e.getMessage() );
		}
	}

}
