package com.zaldedex.lib.pfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.zaldedex.lib.Measurements;

import java.util.ArrayList;

/**
 *  A Manager, of sorts, to manage particle effects. Effects are built into a <code>ParticleHolder</code><br>
 *  and handed to the Particle Engine, which does the animation<br>
 *  <br>
 *  Used with a call of :<br>
 *  <br>
 *  <code>ParticleManager particle_manager = new ParticleManager();<br>
 *  particle_manager.initialize(context, measurements);</code><br>
 *  <br>
 *  Calling <code>makeParticleEffect</code> initializes the variables of a <code>ParticleHolder</code>,
 *  which is then passed to <code>addParticleEffect</code>.
 */
public class ParticleManager {

	/**
	 * Shared by all three makeParticleEffect overloads, so the holders they return get IDs 0.0,
	 * 1.0, 2.0 and so on, in creation order.
	 */
	double idCount = 0.0;

	public ParticleEngine engine;

	public ParticleHolder holder;

	/**
	 * Must run before addParticleEffect. Until then, and again after empty_variables, engine is
	 * null.
	 */
	public void initialize(Context context, Measurements measurements) {
		engine = new ParticleEngine();
		engine.initialize(context, measurements);
		// This holder is separate from engine.holders, which is where addParticleEffect places
		// effects.
		holder = new ParticleHolder();
	}

	/**
	 * Returns a <code>ParticleHolder</code> Object prepopulated with the given <code>ParticleEffect</code>. <br>
	 * <br>
	 * @param pfxType            ParticleType.
	 * @param particleCount      int for the number of particles.
	 * @param bitmap             A Bitmap image.
	 * @param boundsIn           Rectangle area a particle starts at.
	 * @param boundsOut          rectangle area a particle should be placed.
	 * @param x                  Float of location along x axis.
	 * @param y                  Float of location along y axis.
	 * @param xEnd               Float of end location along x axis.
	 * @param yEnd               Float of end location along y axis.
	 * @param width              Bounds of drawing area.
	 * @param height             Bounds of drawing area.
	 * @param mass               Particle mass, either {mass} or {start, end}.
	 * @param effectVelocity     Float representing the velocity of effect.
	 * @param particleVelocity   Float representing the velocity of the particles.
	 * @param particleDecayTime  Decay time of the particles in milliseconds.
	 * @param randomPosStart     Boolean representing whether we should have the particle take a random starting location.
	 * @param randomPosEnd       Boolean representing whether we should have the particle take a random end location.
	 * @param color              Particle color, either {color} or {start, end}.
	 * @param rps                Number of rotations per second.
	 * @param randomRotation     Boolean representing whether we should take a random rotation speed.
	 * @return                   ParticleHolder pre-populated with the given ParticleEffect.
	 */
	@Deprecated
	public ParticleHolder makeParticleEffect(int pfxType, int particleCount, Bitmap bitmap, Rect boundsIn, Rect boundsOut,
			float x, float y, float xEnd, float yEnd, double width, double height,
			float[] mass, float effectVelocity, float particleVelocity, int particleDecayTime, boolean randomPosStart,
			boolean randomPosEnd, int[] color, float rps, boolean randomRotation) {
		ParticleHolder phtemp = new ParticleHolder();
		phtemp.particles = new ArrayList<Particloid>();
		phtemp.particle_type = pfxType;
		phtemp.bitmap = bitmap;
		phtemp.boundsIn = boundsIn;
		phtemp.boundsOut = boundsOut;
		// The mass array must hold at least one element. With exactly two, they become the start
		// and end values; any other length leaves start and end untouched.
		phtemp.var_mass = mass[0];

		if (mass.length == 2) {
			phtemp.var_mass_start = mass[0];
			phtemp.var_mass_end = mass[1];
		}

		// Same rule as for mass: color needs at least one entry, and only a two-entry array sets
		// start and end.
		phtemp.var_color = color[0];

		if (color.length == 2) {
			phtemp.var_color_start = color[0];
			phtemp.var_color_end = color[1];
		}

		// For example, rps 2 gives 360 / 200 = 1.8. An rps of 0 skips the division and leaves the
		// holder's own default.
		if (rps != 0) {
			phtemp.var_particle_rotation_speed = 360f / (rps * 100f);
		}
		if (randomRotation) {
			// A random speed replaces any rps value. The divisor is Math.random() times 1000, so a
			// draw of 0.36 gives 360 / 360 = 1.0, and smaller draws give larger speeds.
			phtemp.var_particle_rotation_speed = (float) (360 / ((Math.random() * 100) / 10 * 100));
			// Casting Math.random() * 2 to int yields 0 or 1, so the direction flips in about half
			// the calls.
			if ((int) (Math.random() * 2) == 1) {
				phtemp.var_particle_rotation_speed *= -1;
			}
		}
		phtemp.var_max_particles = particleCount;
		phtemp.var_velocity_of_effect = effectVelocity;
		phtemp.var_velocity_of_particles = particleVelocity;
		// These overloads always ask for random particle velocity; only the ParticleSetup overload
		// lets the caller turn it off.
		phtemp.var_velocity_random = true;
		phtemp.var_decay_time = particleDecayTime;

		phtemp.var_x_start = x;
		phtemp.var_y_start = y;

		// The random start lies in [0, width) by [0, height) and replaces x and y.
		if (randomPosStart) {
			phtemp.var_x_start = (float) (Math.random() * width);
			phtemp.var_y_start = (float) (Math.random() * height);
		}

		phtemp.var_x_end = xEnd;
		phtemp.var_y_end = yEnd;

		if (randomPosEnd) {
			phtemp.var_x_end = (float) (Math.random() * width);
			phtemp.var_y_end = (float) (Math.random() * height);
		}

		Particloid pcTemp;
		switch (pfxType)
		{
			// A firework always starts at the bottom edge, because y start is forced to height.
			// This overrides both y and any random start y. Its end x is the raw x argument and
			// its end y is yEnd, so randomPosEnd has no effect on this type.
			case ParticleType.PARTICLE_TYPE_FIREWORK:
				phtemp.var_y_start = (float) height;
				phtemp.var_x_end = x;
				phtemp.var_y_end = yEnd;

				pcTemp = new Particloid();
				pcTemp.x = phtemp.var_x_start;
				pcTemp.y = phtemp.var_y_start;
				pcTemp.x_start = phtemp.var_x_start;
				pcTemp.y_start = phtemp.var_y_start;
				pcTemp.angle = -90;
				pcTemp.velocity = -1 * effectVelocity;
				pcTemp.opacity = 1;
				pcTemp.decayTimeMilliseconds = 0;
				// Called last because it reads the angle and velocity set above it.
				pcTemp.setAccelerationXY();

				phtemp.particles.add(pcTemp);

				break;
			case ParticleType.PARTICLE_TYPE_EXPLODE:
			case ParticleType.PARTICLE_TYPE_ORBIT:
			case ParticleType.PARTICLE_TYPE_ROMAN_CANDLE:
			case ParticleType.PARTICLE_TYPE_SPIRAL_IN:
			case ParticleType.PARTICLE_TYPE_SPIRAL_OUT:
			default:
				break;
		}

		// Copied after the switch so the current position reflects the firework's forced start.
		phtemp.var_x = phtemp.var_x_start;
		phtemp.var_y = phtemp.var_y_start;

		phtemp.ID = idCount;
		idCount = idCount + 1;
		return phtemp;
	}

	/**
	 * Returns a <code>ParticleHolder</code> Object prepopulated with the given <code>ParticleEffect</code>,
	 * using an array of bitmaps. <br>
	 * <br>
	 * @param pfxType            ParticleType.
	 * @param particleCount      int for the number of particles.
	 * @param bitmap             An array of Bitmap images.
	 * @param boundsIn           Rectangle areas a particle starts at.
	 * @param boundsOut          rectangle areas a particle should be placed.
	 * @param x                  Float of location along x axis.
	 * @param y                  Float of location along y axis.
	 * @param xEnd               Float of end location along x axis.
	 * @param yEnd               Float of end location along y axis.
	 * @param width              Bounds of drawing area.
	 * @param height             Bounds of drawing area.
	 * @param mass               Particle mass, either {mass} or {start, end}.
	 * @param effectVelocity     Float representing the velocity of effect.
	 * @param particleVelocity   Float representing the velocity of the particles.
	 * @param particleDecayTime  Decay time of the particles in milliseconds.
	 * @param randomPosStart     Boolean representing whether we should have the particle take a random starting location.
	 * @param randomPosEnd       Boolean representing whether we should have the particle take a random end location.
	 * @param color              Particle color, either {color} or {start, end}.
	 * @param rps                Number of rotations per second.
	 * @param randomRotation     Boolean representing whether we should take a random rotation speed.
	 * @return                   ParticleHolder pre-populated with the given ParticleEffect.
	 */
	@Deprecated
	public ParticleHolder makeParticleEffect(int pfxType, int particleCount, Bitmap bitmap[], Rect boundsIn[], Rect boundsOut[],
			float x, float y, float xEnd, float yEnd, double width, double height,
			float[] mass, float effectVelocity, float particleVelocity, int particleDecayTime, boolean randomPosStart,
			boolean randomPosEnd, int[] color, float rps, boolean randomRotation) {
		ParticleHolder phtemp = new ParticleHolder();
		phtemp.particles = new ArrayList<Particloid>();
		phtemp.particle_type = pfxType;
		phtemp.bitmap_array = bitmap;
		phtemp.boundsIn_array = boundsIn;
		phtemp.boundsOut_array = boundsOut;
		phtemp.var_mass = mass[0];

		if (mass.length == 2) {
			phtemp.var_mass_start = mass[0];
			phtemp.var_mass_end = mass[1];
		}

		phtemp.var_color = color[0];

		if (color.length == 2) {
			phtemp.var_color_start = color[0];
			phtemp.var_color_end = color[1];
		}
		if (rps != 0) {
			phtemp.var_particle_rotation_speed = 360f / (rps * 100f);
		}
		if (randomRotation) {
			phtemp.var_particle_rotation_speed = (float) (360 / ((Math.random() * 100) / 10 * 100));
			if ((int) (Math.random() * 2) == 1) {
				phtemp.var_particle_rotation_speed *= -1;
			}
		}
		phtemp.var_max_particles = particleCount;
		phtemp.var_velocity_of_effect = effectVelocity;
		phtemp.var_velocity_of_particles = particleVelocity;
		phtemp.var_velocity_random = true;
		phtemp.var_decay_time = particleDecayTime;

		phtemp.var_x_start = x;
		phtemp.var_y_start = y;

		if (randomPosStart) {
			phtemp.var_x_start = (float) (Math.random() * width);
			phtemp.var_y_start = (float) (Math.random() * height);
		}

		phtemp.var_x_end = xEnd;
		phtemp.var_y_end = yEnd;

		if (randomPosEnd) {
			phtemp.var_x_end = (float) (Math.random() * width);
			phtemp.var_y_end = (float) (Math.random() * height);
		}

		Particloid pcTemp;
		switch (pfxType)
		{
			case ParticleType.PARTICLE_TYPE_FIREWORK:
				phtemp.var_y_start = (float) height;
				phtemp.var_x_end = x;
				phtemp.var_y_end = yEnd;

				pcTemp = new Particloid();
				pcTemp.x = phtemp.var_x_start;
				pcTemp.y = phtemp.var_y_start;
				pcTemp.angle = -90;
				pcTemp.velocity = -1 * effectVelocity;
				pcTemp.opacity = 1;
				pcTemp.decayTimeMilliseconds = 0;
				pcTemp.setAccelerationXY();

				phtemp.particles.add(pcTemp);

				break;
			case ParticleType.PARTICLE_TYPE_EXPLODE:
			case ParticleType.PARTICLE_TYPE_ORBIT:
			case ParticleType.PARTICLE_TYPE_ROMAN_CANDLE:
			case ParticleType.PARTICLE_TYPE_SPIRAL_IN:
			case ParticleType.PARTICLE_TYPE_SPIRAL_OUT:
			default:
				break;
		}

		phtemp.var_x = phtemp.var_x_start;
		phtemp.var_y = phtemp.var_y_start;

		phtemp.ID = idCount;
		idCount = idCount + 1;
		return phtemp;
	}

	public ParticleHolder makeParticleEffect(ParticleSetup ps) {
		ParticleHolder phtemp = new ParticleHolder();
		phtemp.particles = new ArrayList<Particloid>();
		phtemp.particle_type = ps.pfxType;
		// When both a single bitmap and an array are set, both are copied. Each set of bounds is
		// taken only together with its own bitmap form.
		if (ps.bitmap != null) {
			phtemp.bitmap = ps.bitmap;
			phtemp.boundsIn = ps.boundsIn;
			phtemp.boundsOut = ps.boundsOut;
		}
		if (ps.bitmaps != null) {
			phtemp.bitmap_array = ps.bitmaps;
			phtemp.boundsIn_array = ps.boundsInArray;
			phtemp.boundsOut_array = ps.boundsOutArray;

		}
		phtemp.animationDelay = ps.animationDelay;
		phtemp.animationFrames = ps.animationFrames;
		// ParticleSetup defaults mass, scale and color to one-element arrays, so index 0 exists
		// unless the caller set an empty array.
		phtemp.var_mass = ps.mass[0];

		if (ps.mass.length == 2) {
			phtemp.var_mass_start = ps.mass[0];
			phtemp.var_mass_end = ps.mass[1];
		}

		phtemp.var_scale = ps.scale[0];

		if (ps.scale.length == 2) {
			phtemp.var_scale_start = ps.scale[0];
			phtemp.var_scale_end = ps.scale[1];
		}

		phtemp.var_angle = ps.angle;
		phtemp.var_angle_start = ps.angleStart;
		phtemp.var_angle_end = ps.angleEnd;

		phtemp.var_color = ps.color[0];

		if (ps.color.length == 2) {
			phtemp.var_color_start = ps.color[0];
			phtemp.var_color_end = ps.color[1];
		}

		phtemp.var_particle_rotation = ps.rotation;
		phtemp.var_particle_rotation_random = ps.randomRotation;

		// Unlike the deprecated overloads, no random speed is computed here; randomRotation is
		// only stored in the holder.
		if (ps.rps != 0) {
			phtemp.var_particle_rotation_speed = 360f / (ps.rps * 100f);
		}

		phtemp.var_max_particles = ps.particleCount;
		phtemp.var_velocity_of_effect = ps.effectVelocity;
		phtemp.var_velocity_of_particles = ps.particleVelocity;
		phtemp.var_velocity_random = ps.randomVelocity;
		phtemp.var_decay_time = ps.particleDecayTime;

		phtemp.var_x_start = ps.xStart;
		phtemp.var_y_start = ps.yStart;

		if (ps.randomPosStart) {
			phtemp.var_x_start = (float) (ps.width * Math.random());
			phtemp.var_y_start = (float) (ps.height * Math.random());
		}

		phtemp.var_x_end = ps.xEnd;
		phtemp.var_y_end = ps.yEnd;

		if (ps.randomPosEnd) {
			phtemp.var_x_end = (float) (ps.width * Math.random());
			phtemp.var_y_end = (float) (ps.height * Math.random());
		}

		phtemp.var_radius_range = ps.randomRadius;

		Particloid pcTemp;
		switch (ps.pfxType)
		{
			case ParticleType.PARTICLE_TYPE_FIREWORK:
				// The end x comes from ps.xStart, not from the possibly randomized start, and
				// randomPosEnd is overridden just as in the deprecated overloads.
				phtemp.var_y_start = (float) ps.height;
				phtemp.var_x_end = ps.xStart;
				phtemp.var_y_end = ps.yEnd;

				pcTemp = new Particloid();
				pcTemp.x = phtemp.var_x_start;
				pcTemp.y = phtemp.var_y_start;
				pcTemp.velocity = ps.effectVelocity * -1;
				pcTemp.opacity = 1;
				pcTemp.angle = -90;
				pcTemp.decayTimeMilliseconds = 0;
				pcTemp.setAccelerationXY();

				phtemp.particles.add(pcTemp);

				break;
			// Tail settings are copied only for this type; other types keep the holder's defaults.
			case ParticleType.PARTICLE_TYPE_DIRECTION:
				phtemp.var_has_tail = ps.hasTail;
				phtemp.var_tail_decay_time = ps.tailDecay;
				break;
			case ParticleType.PARTICLE_TYPE_ROMAN_CANDLE:
			case ParticleType.PARTICLE_TYPE_SPIRAL_IN:
			case ParticleType.PARTICLE_TYPE_SPIRAL_OUT:
			case ParticleType.PARTICLE_TYPE_ORBIT:
			case ParticleType.PARTICLE_TYPE_CONFETTI:
			case ParticleType.PARTICLE_TYPE_EXPLODE:
			default:
				break;
		}

		phtemp.var_x = phtemp.var_x_start;
		phtemp.var_y = phtemp.var_y_start;

		phtemp.ID = idCount;
		idCount = idCount + 1;
		return phtemp;
	}

	/**
	 * Adds a ParticleHolder containing a given ParticleEffect to the ParticleEngine. <br>
	 * <br>
	 * @param phObject ParticleHolder containing a given ParticleEffect.
	 */
	public void addParticleEffect(ParticleHolder phObject) {

		// A null holder is ignored without logging.
		if (phObject != null) {
			// Any failure here, including a null engine before initialize, is logged under this
			// tag with an "aPE:" prefix and not rethrown, so the caller is never told the add
			// failed.
			try {
				engine.holders.add(phObject);
			} catch (Exception e) {
				String message = e.getMessage();
				Log.e("Zaldedex Particle Effects", message != null ? "aPE:" + message : "aPE: Unknown Error");
			}
		}
	}

	/**
	 * Empties all variables. <br>
	 * <br>
	 */
	public void empty_variables() {
		// Clears the engine before dropping it. A second call finds engine null and only clears
		// holder. Afterwards, initialize must run again before effects can be added.
		if (engine != null) {
			engine.empty_variables();
			engine = null;
		}

		holder = null;
	}
}
