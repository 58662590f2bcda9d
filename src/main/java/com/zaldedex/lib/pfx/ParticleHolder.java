/*
 * Holds one particle effect for ParticleEngine: its particles, type, stage and spawn settings. The
 * engine thread spawns particles from the var_ fields, steps them, and once state_kill is set,
 * nulls the list and drops the holder, while drawing reads the same fields from the caller's
 * thread.
 */
package com.zaldedex.lib.pfx;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.ArrayList;

public class ParticleHolder {
	//particles properties
	public ArrayList<Particloid> particles;
	
	//properties
	public int particle_type=0;
	public double ID = 0;
  public boolean state_visibility = true;
  public boolean state_pause = false;
  public boolean state_kill = false;

  //bitmap resources
  public Bitmap bitmap=null;
  /**
   * Each particle's random bitmap_index picks from this array and also indexes boundsIn_array and
   * boundsOut_array.
   */
  public Bitmap[] bitmap_array=null;
  
  public int[] var_color_range;
  
	public Rect boundsIn;
	public Rect boundsOut;  
	public Rect[] boundsIn_array;
  public Rect[] boundsOut_array;

	public int animationFrames = 0;
  public int animationFrame = 0;
  public int animationDelay  = 0;
  
  public float var_x = 0;
  public float var_y = 0;
  public float var_x_start = 0;
  public float var_y_start = 0;
  public float var_x_end = 0;
  public float var_y_end = 0;	
  public float var_x_center = 0;
  public float var_y_center = 0;

  public float var_radius_range = 0;
  public float var_mass = 1;
  public float var_mass_start = -1;
  /**
   * Above -1, each particle's mass becomes var_mass plus a random share of var_mass_end minus
   * var_mass_start.
   */
  public float var_mass_end = -1;
  public double var_max_width = 0;
  public float var_scale = 1;
  public float var_scale_start = -1;
  public float var_scale_end = -1;

  public double var_velocity_of_effect = 1;
  public float var_velocity_of_particles = 1;
  public boolean var_velocity_random = false;
  
  public int var_max_particles = 100;
  /**
   * -1 picks a random angle per particle.
   */
  public float var_angle = -1;
  public float var_angle_start = 0;
  public float var_angle_end = 0;
  public byte var_effect_stage = 0;

  public int var_color = Color.WHITE;
  public int var_color_start = Color.BLACK;
  public int var_color_end = Color.BLACK;

  /**
   * -1 gives each particle a random life of 1000 to 3000 ms.
   */
  public int var_decay_time = 1000;
  public float var_particle_rotation = 0;
  public boolean var_particle_rotation_random = false;
  public float var_particle_rotation_speed = 0;
  public float var_rotation_distance = 0;
  public float var_rotation_speed = 0;
  public boolean var_has_tail = false;
  public int var_tail_decay_time = 0;
	
}
