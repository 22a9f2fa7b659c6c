// Stand-in for the maker's widget library (com.o2, outside SDK, not available here): draws rings
// that grow from the centre and fade, while started (startRipple) until stopRipple.
package com.o2.widge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class RippleView extends View {
	private static final long PERIOD_MS = 2000;
	private static final int RINGS = 3;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean running;
	private long startTime;

	public RippleView(Context context) {
		this(context, null);
	}

	public RippleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RippleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(0xffffffff);
	}

	public void startRipple() {
		if (!running) startTime = SystemClock.uptimeMillis();
		running = true;
		postInvalidateOnAnimation();
	}

	public void stopRipple() {
		running = false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!running) return;
		float max = Math.min(getWidth(), getHeight()) / 2f;
		long t = SystemClock.uptimeMillis() - startTime;
		for (int i = 0; i < RINGS; i++) {
			float phase = ((t + i * PERIOD_MS / RINGS) % PERIOD_MS) / (float) PERIOD_MS;
			paint.setAlpha((int) (255 * (1 - phase)));
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, max * phase, paint);
		}
		postInvalidateOnAnimation();
	}
}
