package com.telvinex.occasion.ui.spark;

/**
 * A burst: sparks at random angles and random speeds, so the circle is filled.
 */
public class SparkBurst extends SparkEffect {

	@Override
	public void init(SparkParticle p) {
		float maxSpeed = speed() * 1.2f;
		for (int i = 0; i < p.count; i++) {
			double angle = 2 * Math.PI * random.nextDouble();
			float speed = maxSpeed * (0.2f + 0.8f * random.nextFloat());
			p.vx[i] = (float) (Math.cos(angle) * speed);
			p.vy[i] = (float) (Math.sin(angle) * speed);
		}
	}

	@Override
	public float radius(SparkParticle p) {
		return 3f;
	}
}
