/*
 * Image view that paints a low-alpha black band across its full width, between two y coordinates
 * set from outside, on top of its normal image. SlideTabStrip passes it its underline's top and
 * bottom on each of its draws, so the band follows that underline.
 */
package com.telvinex.occasion.keep;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ArrowDownWithLine extends ImageView {

	private Paint paint = new Paint();
	private int lineTop = 0;
	private int lineBottom = 0;
	
	public ArrowDownWithLine(Context context) {
		super(context);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x1A000000);
	}

	public ArrowDownWithLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x1A000000);
		paint.setColor(0x1A000000);
	}

	public ArrowDownWithLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x1A000000);
	}

	public void setLinePositionY(int top, int bottom) {
		lineTop = top;
		lineBottom = bottom;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Both coordinates being zero means no position has been supplied yet, so only the image
		// is drawn.
		if (lineTop == 0 && lineBottom == 0)
			return;
		
		canvas.drawRect(0, lineTop, getWidth(), lineBottom, paint);
	}

}
