package com.telvinex.occasion.ui.spark;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * One firework: count sparks thrown from (x, y) by its SparkEffect, burning for life frames.
 * y points up from the bottom of the view (GiftAnimation moves the canvas origin to the bottom),
 * so a spark is drawn at canvas (x, -y). It starts after delay frames and fades out as it ages.
 * secondary is an optional second firework drawn with it (drawSecondary).
 */
public class SparkParticle {

	public final int x;
	public final int y;
	public final int count;
	public final int color;
	public final int life;
	private int delay;
	private int age = 0;
	private final SparkEffect effect;
	private final Object secondary;

	public final float[] sx;
	public final float[] sy;
	public final float[] vx;
	public final float[] vy;

	/**
	 * @param life frames the firework burns
	 * @param count number of sparks
	 * @param delay frames to wait before it shows
	 */
	public SparkParticle(int x, int y, int life, int count, int color, int delay, SparkEffect effect, Object secondary) {
		this.x = x;
		this.y = y;
		this.count = count;
		this.life = life;
		this.color = color;
		this.delay = delay;
		this.effect = effect;
		this.secondary = secondary;
		sx = new float[count];
		sy = new float[count];
		vx = new float[count];
		vy = new float[count];
		effect.init(this);
	}

	public void update() {
		if (delay > 0) {
			delay--;
			return;
		}
		age++;
		effect.move(this);
		if (secondary instanceof SparkParticle) {
			((SparkParticle) secondary).update();
		}
	}

	public boolean isDead() {
		return age >= life;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (delay > 0 || canvas == null) {
			return;
		}
		int alpha = Math.max(0, 255 - 255 * age / Math.max(1, life));
		paint.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
		float radius = effect.radius(this);
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x + sx[i], -(y + sy[i]), radius, paint);
		}
	}

	public Object getSecondary() {
		return secondary;
	}

	public void drawSecondary(Canvas canvas, Paint paint) {
		if (secondary instanceof SparkParticle) {
			((SparkParticle) secondary).draw(canvas, paint);
		}
	}
}
