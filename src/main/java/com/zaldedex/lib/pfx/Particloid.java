package com.zaldedex.lib.pfx;

import com.zaldedex.lib.Functions;

/**
 * Particloid contains the path and image information about each individual particle on the screen<br>
 *<br>
 * It is an object that holds variable data based on a particle's status during animation<br>
 */
public class Particloid {

	/**
	 * X value : Starts off the same as starts, determines where the particle currently is
	 */
	float x = 0;

	/**
	 * Y value : Starts off the same as starts, determines where the particle currently is
	 */
	float y = 0;

	/**
	 * X value : Defines where the particle originated
	 */
	float x_start = 0;

	/**
	 * Y value : Defines where the particle originated
	 */
	float y_start = 0;

	/**
	 * X value : Determines the X counterpart of Y force
	 */
	double x_acc = 0;

	/**
	 * Y value : Determines the Y counterpart of X force
	 */
	double y_acc = 0;

	/**
	 * Determines how large the particle is
	 */
	float scale = 1;

	/**
	 * Determines how much a particle resists force
	 */
	float mass = 1;

	/**
	 * Defines the current angle a particle is traveling
	 */
	float angle = 0;

	/**
	 * Defines the actual velocity a particle moves
	 */
	float velocity = 0;

	/**
	 * Defines how visible a particle is
	 */
	float opacity = 1;

	/**
	 * Defines how long the particle is alive
	 */
	float decayTimeMilliseconds = 0.01f;

	/**
	 * The timer that determines how long the particle is alive
	 */
	float decayTime = 0;

	/**
	 * The current rotation angle of the particle
	 */
	float rotation = 0;

	/**
	 * The speed at which the particle should rotate
	 */
	float rotSpeed = 0;

	/**
	 * Index of which bitmap this particle uses
	 */
	int bitmap_index = -1;

	/**
	 * color of particle
	 */
	int color = 0;

	/**
	 * Reads angle and velocity, so set both first. Only the y component has its sign flipped.
	 */
	void setAccelerationXY() {
		x_acc = Functions.angleVelocityToXVelocity(angle, velocity); // x acceleration must help x
		y_acc = Functions.angleVelocityToYVelocity(angle, velocity) * -1; // y acceleration must counter y
	}

	/**
	 * Sets the position from elapsed time. For example, angle 0, velocity 10,
	 * time 2 and mass 1 give x = x_start + 20 and y = y_start + 19.62, since subtracting -4.905
	 * adds it.
	 */
	void setPositionXY(float time) {
		x = x_start + (float) (Math.cos(Math.toRadians(angle)) * time * velocity);
		// -4.905 is half of earth's gravitational acceleration (9.81 / 2)
		y = y_start + (float) ((Math.sin(Math.toRadians(angle)) * time * velocity) - -4.90500020980835 * (time * time) * mass);
	}
}
