/*
 * Integer codes for effect kinds, stored in ParticleHolder.particle_type; ParticleManager gives
 * extra setup only to FIREWORK and DIRECTION, and any other code falls to the default case.
 */
package com.zaldedex.lib.pfx;

/**
 * Convenience class that holds all particleType types available currently
 *
 */
public class ParticleType {

	public static final int PARTICLE_TYPE_EXPLODE = 0;

	public static final int PARTICLE_TYPE_FIREWORK = 1;

	public static final int PARTICLE_TYPE_ROMAN_CANDLE = 2;

	public static final int PARTICLE_TYPE_SPIRAL_IN = 3;

	public static final int PARTICLE_TYPE_SPIRAL_OUT = 4;

	public static final int PARTICLE_TYPE_ORBIT = 5;

	public static final int PARTICLE_TYPE_CONFETTI = 6;

	public static final int PARTICLE_TYPE_DIRECTION = 7;

}
