package com.telvinex.occasion.ui.spark;

/**
 * A flare: sparks thrown upward in a narrow fan that then fall back like a fountain.
 */
public class SparkFlare extends SparkEffect {

	@Override
	public void init(SparkParticle p) {
		float maxSpeed = speed() * 1.4f;
		for (int i = 0; i < p.count; i++) {
			double angle = Math.PI / 2 + (random.nextDouble() - 0.5) * Math.PI / 3;
			float speed = maxSpeed * (0.5f + 0.5f * random.nextFloat());
			p.vx[i] = (float) (Math.cos(angle) * speed);
			p.vy[i] = (float) (Math.sin(angle) * speed);
		}
	}

	@Override
	protected float gravity() {
		return 0.35f;
	}

	@Override
	public float radius(SparkParticle p) {
		return 5f;
	}
}
