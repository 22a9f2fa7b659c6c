package com.telvinex.occasion.ui.spark;

/**
 * A ring: every spark at the same speed, at evenly spaced angles.
 */
public class SparkRing extends SparkEffect {

	@Override
	public void init(SparkParticle p) {
		float speed = speed();
		for (int i = 0; i < p.count; i++) {
			double angle = 2 * Math.PI * i / p.count;
			p.vx[i] = (float) (Math.cos(angle) * speed);
			p.vy[i] = (float) (Math.sin(angle) * speed);
		}
	}

	@Override
	protected float gravity() {
		return 0.05f;
	}
}
