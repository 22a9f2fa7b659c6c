/*
 * ImageView that draws its drawable cropped to a centered circle, optionally framed by one or two
 * colored rings. The stroke width and colors come from the roundedimageview styleable or from
 * setters. onDraw renders the drawable offscreen, squares and scales it to the circle's diameter,
 * masks it with a circle and draws it at the view center; the base ImageView drawing is not
 * invoked.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telvinex.occasion.R;

public class RoundImageView extends ImageView {
	/** 边框宽度 */
	private int thickness = 0;
	/** 边框颜色 */
	private int unsetColor = 0;
	/** 外边框颜色 */
	private int outsideColor = 0;
	/** 内边框颜色 */
	private int insideColor = 0;

	/** ImageView宽度 */
	private int viewWidth = 0;
	/** ImageView高度 */
	private int viewHeight = 0;

	private Context context = null;

	public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		readAttributes(attrs);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		readAttributes(attrs);
	}

	public RoundImageView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 绘制圆环
	 * 
	 * @param canvas
	 * @param radius 半径
	 * @param color 环的颜色
	 */
	private void drawCircleStroke(Canvas canvas, int radius, int color) {
		// The stroke straddles the given radius by half the thickness on each side, so callers add
		// half the thickness to keep the ring outside the image circle.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(thickness);
		canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paint);
	}

	private void readAttributes(AttributeSet attrs) {
		// Index 0 is read as the stroke width in pixels, 1 as the inside color and 2 as the
		// outside color; a missing color stays equal to unsetColor, which is 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		thickness = a.getDimensionPixelSize(0, 0);
		outsideColor = a.getColor(2, unsetColor);
		insideColor = a.getColor(1, unsetColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		this.measure(0, 0);
		// Only the exact NinePatchDrawable class is skipped; subclasses still take the bitmap
		// path.
		if (drawable.getClass() == NinePatchDrawable.class) { return; }

		Bitmap b = null;
		// A drawable without an intrinsic size is rendered at the view's size instead.
		int drawableWidth = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
		int drawableHeight = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();

		b =  Bitmap.createBitmap(drawableWidth, drawableHeight,
		drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
		Canvas tempCanvas = new Canvas(b);
		drawable.setBounds(0, 0, drawableWidth, drawableHeight);
		drawable.draw(tempCanvas);
		// This yields a mutable ARGB_8888 bitmap whichever config was picked above.
		b = b.copy(Bitmap.Config.ARGB_8888, true);

		// Set on the first draw that reaches here and reused afterwards.
		viewWidth = (viewWidth == 0) ? getWidth() : viewWidth;
		viewHeight = (viewHeight == 0) ? getHeight() : viewHeight;

		int radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;
		if (insideColor != unsetColor && outsideColor != unsetColor) {
			// Example for a 200 by 200 view with thickness 10 and both colors: radius 80, inside
			// ring centered at 85 covering 80 to 90, outside ring at 95 covering 90 to 100.
			radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - thickness * 2;
			drawCircleStroke(canvas, radius + thickness / 2, insideColor);
			drawCircleStroke(canvas, radius + thickness + thickness / 2, outsideColor);
		} else if (insideColor != unsetColor && outsideColor == unsetColor) {
			// With one color the same view gets radius 90 and a ring at 95 covering 90 to 100.
			radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - thickness;
			drawCircleStroke(canvas, radius + thickness / 2, insideColor);
		} else if (insideColor == unsetColor && outsideColor != unsetColor) {
			radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2 - thickness;
			drawCircleStroke(canvas, radius + thickness / 2, outsideColor);
		}

		int sizeWidth = radius * 2;

		// Make sure size is of the correct ratio
		int width = b.getWidth();
		int height = b.getHeight();
		// Taller images keep their top square; wider images keep their horizontally centered
		// square.
		if (height > width) {
			b = Bitmap.createBitmap(b, 0, 0, width, width);
		} else if (height < width) {
			b = Bitmap.createBitmap(b, (width - height) / 2, 0, height, height);
		}
		if (b.getWidth() != sizeWidth || b.getHeight() != sizeWidth) {
			// The bitmap is scaled to the ring-free diameter, 160 pixels in the two-ring example.
			b = Bitmap.createScaledBitmap(b, sizeWidth, sizeWidth, true);
		}

		Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas outputCanvas = new Canvas(output);

		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		outputCanvas.drawARGB(0, 0, 0, 0);
		outputCanvas.drawCircle(b.getWidth() / 2, b.getHeight() / 2, b.getWidth() / 2, paint);

		// SRC_IN keeps bitmap pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		outputCanvas.drawBitmap(b, rect, rect, paint);

		// These offsets put the circle's bounding square at the view center, the same center the
		// rings use.
		int x = viewWidth / 2 - radius;
		int y = viewHeight / 2 - radius;
		canvas.drawBitmap(output, x, y, null);
	}

	public void setInsideColor(int color) {
		insideColor = color;
	}

	public void setOutsideColor(int color) {
		outsideColor = color;
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
	}
}
