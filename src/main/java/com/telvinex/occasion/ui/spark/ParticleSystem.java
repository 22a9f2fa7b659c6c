package com.telvinex.occasion.ui.spark;

import java.util.ArrayList;
import java.util.List;

/**
 * The live fireworks of a GiftAnimation: update() advances each one a frame and drops the burnt-out ones.
 */
public class ParticleSystem {

	private final List<SparkParticle> particles = new ArrayList<SparkParticle>();

	public void addParticle(SparkParticle particle) {
		particles.add(particle);
	}

	public void update() {
		for (int i = particles.size() - 1; i >= 0; i--) {
			SparkParticle particle = particles.get(i);
			particle.update();
			if (particle.isDead()) {
				particles.remove(i);
			}
		}
	}

	public List<SparkParticle> getParticles() {
		return particles;
	}
}
