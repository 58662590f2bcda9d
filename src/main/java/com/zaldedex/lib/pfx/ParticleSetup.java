/*
 * Collects the settings for one particle effect through setters, which
 * ParticleManager.makeParticleEffect(ParticleSetup) then copies into a new ParticleHolder. Setters
 * only store values, so they can be called in any order, and unset fields keep their defaults. The
 * single-value overloads for scale, mass and color wrap the value in a one-element array; a
 * two-element array also gives start and end values.
 */
package com.zaldedex.lib.pfx;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class ParticleSetup {

	int pfxType = 0;
	int particleCount = 0;
	/**
	 * The single bitmap and its bounds are copied only when bitmap is non-null, and bitmaps with
	 * the array bounds only when bitmaps is non-null, so both sets can reach the holder.
	 */
	Bitmap bitmap;
	Bitmap bitmaps[];
	Rect boundsIn;
	Rect boundsInArray[];
	Rect boundsOut;
	Rect boundsOutArray[];
	int animationFrames = 0;
	int animationDelay = 0;
	float angle = -1f;
	float angleStart = 0f;
	float angleEnd = 0f;
	float xStart = 0f;
	float yStart = 0f;
	float xEnd = 0f;
	float yEnd = 0f;
	boolean randomPosStart = false;
	boolean randomPosEnd = false;
	float randomRadius = 0f;
	/**
	 * Element 0 always becomes var_scale; only a length of exactly 2 also sets start and end. An
	 * empty array throws when element 0 is read.
	 */
	float scale[] = { 1f };
	/**
	 * Random start or end positions fall in [0, width) and [0, height); a firework always starts
	 * at y = height.
	 */
	double width = 0;
	double height = 0;
	float mass[] = { 1 };
	float effectVelocity = 0;
	float particleVelocity = 0;
	boolean randomVelocity = true;
	int particleDecayTime = 0;
	int color[] = { 0 };
	float rotation = 0;
	/**
	 * A nonzero value becomes a rotation speed of 360 / (rps * 100), so 2 gives 1.8; zero leaves
	 * the speed unset.
	 */
	float rps = 0;
	boolean randomRotation = false;
	// Direction Variables
	boolean hasTail = false;
	/**
	 * hasTail and tailDecay reach the holder only for PARTICLE_TYPE_DIRECTION.
	 */
	int tailDecay = 0;

	public void setParticleType(int type) {
		pfxType = type;
	}

	public void setParticleCount(int count) {
		particleCount = count;
	}

	public void setBitmap(Bitmap image) {
		bitmap = image;
	}

	public void setBitmap(Bitmap[] images) {
		bitmaps = images;
	}

	public void setBitmapBoundsIn(Rect bounds) {
		boundsIn = bounds;
	}

	public void setBitmapBoundsOut(Rect bounds) {
		boundsOut = bounds;
	}

	public void setBitmapBoundsIn(Rect[] bounds) {
		boundsInArray = bounds;
	}

	public void setBitmapBoundsOut(Rect[] bounds) {
		boundsOutArray = bounds;
	}

	public void setAnimationFrames(int frames) {
		animationFrames = frames;
	}

	public void setAnimationDelay(int delayms) {
		animationDelay = delayms;
	}

	public void setAngle(float degrees) {
		angle = degrees;
	}

	public void setAngleStart(float degrees) {
		angleStart = degrees;
	}

	public void setAngleEnd(float degrees) {
		angleEnd = degrees;
	}

	public void setLocationStart(float x, float y) {
		xStart = x;
		yStart = y;
	}

	public void setLocationEnd(float x, float y) {
		xEnd = x;
		yEnd = y;
	}

	/**
	 * A null Boolean throws NullPointerException when it is unboxed.
	 */
	public void setRandomStartPosition(Boolean state) {
		randomPosStart = state;
	}

	public void setRandomEndPosition(Boolean state) {
		randomPosEnd = state;
	}

	public void setRandomRadius(float radius) {
		randomRadius = radius;
	}

	public void setScale(float scaleOut) {
		scale = new float[] { scaleOut };
	}

	public void setScale(float[] scaleOut) {
		scale = scaleOut;
	}

	public void setDrawingBounds(float x, float y) {
		width = x;
		height = y;
	}

	public void setParticleMass(float m) {
		mass = new float[] { m };
	}

	public void setParticleMass(float[] m) {
		mass = m;
	}

	public void setEffectVelocity(float velocity) {
		effectVelocity = velocity;
	}

	public void setParticleVelocity(float velocity) {
		particleVelocity = velocity;
	}

	public void setParticleDecayTime(int milSecTime) {
		particleDecayTime = milSecTime;
	}

	public void setRandomVelocity(boolean state) {
		randomVelocity = state;
	}

	public void setColor(int col) {
		color = new int[] { col };
	}

	public void setColor(int[] col) {
		color = col;
	}

	public void setRotationAngle(float rot) {
		rotation = rot;
	}

	public void setRotationsPerSecond(float rot) {
		rps = rot;
	}

	public void setRandomRotation(boolean state) {
		randomRotation = state;
	}

	// Direction
	public void setHasTail(boolean state) {
		hasTail = state;
	}

	public void setTailDecayTime(int ms) {
		tailDecay = ms;
	}

}
