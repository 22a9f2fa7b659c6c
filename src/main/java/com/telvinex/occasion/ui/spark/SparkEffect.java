package com.telvinex.occasion.ui.spark;

import java.util.Random;

/**
 * The shape of one firework: how its sparks are thrown (init) and how they fly each frame (move).
 * Subclasses need a public no-argument constructor (GiftAnimation creates them by Class.newInstance).
 */
public abstract class SparkEffect {

	protected final Random random = new Random();

	public SparkEffect() {
	}

	/** Sets the start velocity of every spark (vx, vy in px per frame, y pointing up). */
	public abstract void init(SparkParticle p);

	/** One frame: sparks move, slow down by the drag and fall by the gravity. */
	public void move(SparkParticle p) {
		for (int i = 0; i < p.count; i++) {
			p.sx[i] += p.vx[i];
			p.sy[i] += p.vy[i];
			p.vx[i] *= drag();
			p.vy[i] = p.vy[i] * drag() - gravity();
		}
	}

	/** Start speed of a spark in px per frame. */
	protected float speed() {
		return 8f;
	}

	protected float drag() {
		return 0.94f;
	}

	protected float gravity() {
		return 0.15f;
	}

	/** Radius of a spark in px. */
	public float radius(SparkParticle p) {
		return 4f;
	}
}
