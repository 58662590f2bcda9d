package com.zaldedex.lib.pfx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;

import java.util.ArrayList;

/**
 * Holds the live effects, steps them on a background thread about fps times per second, and draws
 * them from the caller's thread. Both sides share holders, so drawing works on a copy of the list.
 */
public class ParticleEngine {
  public ArrayList<ParticleHolder> holders;
  Functions functions;
  boolean runEngine = true;
	Measurements measurements;
	
	/**
	 * Used with integer division: 1000 / 100 gives a 10 ms sleep per step, and the same 10 feeds
	 * the fade per step in moveParticle.
	 */
	int fps = 100;
	
  /**
   * Initialize
   */
	public void initialize(Context ctx, Measurements measurements) {
		holders = new ArrayList<ParticleHolder>();
		
		functions = new Functions();		
		functions.setupFunctions(ctx);		
				
		this.measurements = measurements;
		
		// Starts the stepping thread at once, so holders and functions must already be set above.
		animate();
	}

  //animation
  private void animate(){
  	new Thread(new Runnable(){
  		@Override
  		public void run() {
  			  		  	  			
  			while (runEngine) {
	  	    iterateEffect();
	  	    // functions is null after empty_variables, so the last pass of the loop must not call
	  	    // it.
	  	    if (functions != null) functions.sleep(1000 / fps);
  			}
  	  		  		
  		}
  	}).start();
  }

  //moving particles
  private void iterateEffect(){
  	//update particles at animation
		for (int l = 0; l < holders.size() && runEngine; l++) {
				
	    // Null entries are left in place and skipped.
	    if (holders.get(l) != null) {
	    	switch (holders.get(l).particle_type) {
	    	case ParticleType.PARTICLE_TYPE_EXPLODE:
			    	//radiate from center of effect
	    			if (holders.get(l).var_effect_stage==0){
	    				// The stage is raised before spawning, so the burst is added only once.
	    				holders.get(l).var_effect_stage = 1;	    
	    					
	    				addParticloids(holders.get(l));
	    			}
			    	
	    			if (holders.get(l).var_effect_stage==1) {
				    	for (int i = 0; i < holders.get(l).particles.size(); i++) {
						    if (runEngine == false) return;
						    moveParticle(holders.get(l).particles.get(i),ParticleType.PARTICLE_TYPE_EXPLODE);
							  // When this removes particle i, the next particle moves into slot i
							  // and is not moved again until the next step.
							  isEndParticle(holders.get(l).particles, i);
				    	}
	    			}
			    	
		    	// The effect is flagged here and removed at the end of this pass.
		    	if (holders.get(l).particles.size() < 1) {
		    		 //stop this effect
		    		 holders.get(l).state_kill = true;
		       }
	    	break;
	    	
	    	case ParticleType.PARTICLE_TYPE_FIREWORK:
			    	//fly up to position var_y_end
	    			if (holders.get(l).var_effect_stage==0) {
				    	for (int i = 0; i < holders.get(l).particles.size(); i++) {
						    if (runEngine == false) return;
						    moveParticle(holders.get(l).particles.get(i),ParticleType.PARTICLE_TYPE_FIREWORK);
							  isEndParticle(holders.get(l).particles, i);
							  //leave a tail behind the leading particle
							  if (i==0) {
							  	addTailObject(holders.get(l).particles, i);
							  }
				    	}
				    	//do if target height reached
				    	if (holders.get(l).particles.get(0).y < holders.get(l).var_y_end) {
				    		// The leading particle has climbed above var_y_end (a smaller y is
				    		// higher on the canvas). The rocket and its tail are dropped, and the
				    		// burst spawns at var_x_end/var_y_end.
				    		holders.get(l).var_effect_stage = 1;
				    		holders.get(l).particles.clear();
				    		addParticloids(holders.get(l));
				    	}
	    			}
	    			else
	    			if (holders.get(l).var_effect_stage==1) {
					    	for (int i = 0; i < holders.get(l).particles.size(); i++) {
							    if (runEngine == false) return;
							    moveParticle(holders.get(l).particles.get(i),ParticleType.PARTICLE_TYPE_EXPLODE);
								  isEndParticle(holders.get(l).particles, i);
					    	}
			    		if (holders.get(l).particles.size() < 1) {
			    			//stop this effect
			    			holders.get(l).state_kill = true;
			    		}
	    			}
			    	
	    	break;
			    	
	    	case ParticleType.PARTICLE_TYPE_DIRECTION:
				    //spawn once, clear the whole effect when the first particle fades out
		    	if (holders.get(l).var_effect_stage==0) {
		    		holders.get(l).var_effect_stage = 1;
		       	addParticloids(holders.get(l));
		    	}
		    
		    	if (holders.get(l).var_effect_stage==1) {
		    		
		      	for (int i = 0; i < holders.get(l).particles.size(); i++) {
		      		if (runEngine == false) return;
		    			moveParticle(holders.get(l).particles.get(i),ParticleType.PARTICLE_TYPE_DIRECTION);
		      	  if (isEndParticle(holders.get(l).particles, i)) {
				       	//remove particle
				    	 holders.get(l).particles.clear();
				    	 // The list is now empty, so the loop must stop before it indexes into it
				    	 // again.
				    	 break;
		      	  }
			  	 
		      	}
	    		}
		    	
		    	if (holders.get(l).particles.size() < 1) {
		    		//stop this effect
		    		holders.get(l).state_kill = true;
		    	}
	    	break;
			    	
	        default:
	    	}

	    	if (holders.get(l).state_kill) {
					holders.get(l).particles.clear();
					// A null list makes drawEffects skip this holder if it still holds it in its
					// copy.
					holders.get(l).particles = null;					
					// Removing at l shifts the next holder into l, so that holder waits until the
					// next step.
					holders.remove(l);					
				}
	    }

		}  	
  }
  
	/**
	 * Add particles for an effect
	 * @param particle_model
	 */
  private void addParticloids(ParticleHolder particle_model) {
  	float x_var = 0;
  	float y_var = 0;
  	int color = particle_model.var_color;    
  	
  	int colStart = -1;
  	int colEnd = -1;
  	int colRedRange = 0;
  	int colGreenRange = 0;
  	int colBlueRange = 0;
  	
  	//color gradient calculation
  	if (particle_model.var_color_end > Color.BLACK) {
    	// Color.BLACK (0xFF000000) is negative as a signed int. The default black end color
    	// leaves the range off, and so does any end color whose alpha is 0x80 to 0xFE, since those
    	// are also below it as signed ints.
    	if (functions != null) functions.logCat("Particle Effects","Color has range!");
    	
  		colStart = particle_model.var_color_start;
  		colEnd = particle_model.var_color_end;
  		
    	//range RGB
    	colRedRange = Math.max(Color.red(colStart) - Color.red(colEnd), Color.red(colEnd) - Color.red(colStart)); 
    	// Per-channel distance regardless of order, e.g. red 200 and 50 give 150.
    	colGreenRange = Math.max(Color.green(colStart) - Color.green(colEnd), Color.green(colEnd) - Color.green(colStart));
    	colBlueRange = Math.max(Color.blue(colStart) - Color.blue(colEnd), Color.blue(colEnd) - Color.blue(colStart));
  		
  	}
  	
  	//mass range calculation
  	float mass_start = particle_model.var_mass;
  	float mass_range = 0;
  	// The spread is var_mass_end - var_mass_start and is added to var_mass. For example var_mass
  	// 1, start 2 and end 4 give masses from 1 to 3. A zero or negative spread keeps var_mass.
  	if (particle_model.var_mass_end > -1) {
    	if (functions != null) functions.logCat("Particle Effects","Mass has range!");
    	
  		//add random range value
    	mass_range = particle_model.var_mass_end - particle_model.var_mass_start;
  	}
  	
  	//scale range calculation
  	float scale_start = particle_model.var_scale;
  	float scale_range = 0;
  	// Same rule as mass: the spread from var_scale_start/var_scale_end is added to var_scale.
  	if (particle_model.var_scale_end > -1) {
    	if (functions != null) functions.logCat("Particle Effects","Scale has range!");
    	
  		//add random range value
    	scale_range = particle_model.var_scale_end - particle_model.var_scale_start;
  	}
  	
  	// Spawning also stops early if the engine is shutting down.
  	for (int i = 0; i < particle_model.var_max_particles && runEngine; i++) {
  		Particloid pcTemp = new Particloid();
  		
  		// Every particle starts at the effect's end point, optionally spread within
  		// var_radius_range.
  		x_var = particle_model.var_x_end;
  		y_var = particle_model.var_y_end;
  		
  		pcTemp.x = x_var;
  		pcTemp.y = y_var;
  		pcTemp.x_start = x_var;
  		pcTemp.y_start = y_var;
  		
  		if (particle_model.var_radius_range > 0) {	  			
	  				PointF tmpPoint = getRandomRadiusXY(x_var,y_var,particle_model.var_radius_range);
	  				
	  				pcTemp.x = tmpPoint.x;
	    		pcTemp.y = tmpPoint.y;
	    		pcTemp.x_start = tmpPoint.x;
	    		pcTemp.y_start = tmpPoint.y;
  		}
  		
  		pcTemp.angle = particle_model.var_angle;
  			
  		pcTemp.velocity = particle_model.var_velocity_of_particles;
  		pcTemp.opacity = 1;
  		pcTemp.decayTimeMilliseconds = particle_model.var_decay_time;

  		pcTemp.rotation = particle_model.var_particle_rotation;
  		pcTemp.rotSpeed = particle_model.var_particle_rotation_speed;
  			
  		//mass init and calculate if range
  		pcTemp.mass = mass_start;
  		if (mass_range > 0) {
  			pcTemp.mass = (float)(Math.random()*mass_range) + mass_start;
  			if (functions != null) functions.logCat("Particle Effects","Mass = " + pcTemp.mass);
  		}
  		
  		//scale init and calculate if range
  		pcTemp.scale = scale_start;
  		if (scale_range > 0) {
  			pcTemp.scale = (float)(Math.random()*scale_range) + scale_start;
  			if (functions != null) functions.logCat("Particle Effects","Scale = " + pcTemp.scale);
  		}
  		
  		//set angle to radiate
  		if (pcTemp.angle==-1) pcTemp.angle = (float)(Math.random() * 1000 / 1000 * 360);  			
  		
  		//configure angle range
  		if (particle_model.var_angle_start != particle_model.var_angle_end) {
  			// A start of 300 and an end of 60 wrap past 360: 300 + random * 120 gives 300 to 420,
  			// which is not reduced below 360. Any angle range replaces the fixed or random angle
  			// above.
  			if (particle_model.var_angle_start < particle_model.var_angle_end) {
	  			pcTemp.angle = particle_model.var_angle_start + (float)(Math.random() * 1000 / 1000 * (particle_model.var_angle_end-particle_model.var_angle_start));
  			}
  			else {
	  			pcTemp.angle = particle_model.var_angle_start + (float)(Math.random() * 1000 / 1000 * (particle_model.var_angle_end + 360f - particle_model.var_angle_start));  				
  			}
  		}
  		
  		//set start velocity/speed of particles
  		if (particle_model.var_velocity_random) pcTemp.velocity = (float)(Math.random() * (particle_model.var_velocity_of_particles * 10) / 20);  			
  		// A decay time of -1 picks a random lifetime of 1000 to 3000 ms.
  		if (particle_model.var_decay_time==-1) pcTemp.decayTimeMilliseconds = (float)(Math.random() * 2000 + 1000);  			
  			
  		//random particle rotation speed and direction
  		if (particle_model.var_particle_rotation_random) {
  				// Degrees per step = 360 / (random * 1000), e.g. random 0.5 gives 0.72 degrees per
  				// step.
  				pcTemp.rotSpeed = (float)(360.0 / (Math.random() * 100 / 10 * 100));
  				if ((int)(Math.random() * 2)==1) pcTemp.rotSpeed *= -1; 
  		}
  			
  		//pick a random image from image array if available
  		if (particle_model.bitmap_array != null) {
  			// Math.random() is below 1, so the index stays within 0 to length - 1.
  			pcTemp.bitmap_index = (int)(particle_model.bitmap_array.length * Math.random()); 
  		}
  			//random color scheme
  			pcTemp.color = color;
  		if (particle_model.var_color_end > Color.BLACK) {
  			int colRedAdd = (int)(colRedRange*Math.random());
  			int colGreenAdd = (int)(colGreenRange*Math.random());
  			int colBlueAdd = (int)(colBlueRange*Math.random());
  			
  			// min(start + add, end + add) is the lower channel plus the offset, so each channel
  			// lands between the two colors, e.g. 50..200 with offset 70 gives 120. Color.rgb makes
  			// the result fully opaque.
  			pcTemp.color = Color.rgb(
    	      Math.min(Color.red(colStart) + colRedAdd, Color.red(colEnd) + colRedAdd) 
    	      ,Math.min(Color.green(colStart) + colGreenAdd, Color.green(colEnd) + colGreenAdd) 
    	      ,Math.min(Color.blue(colStart) + colBlueAdd, Color.blue(colEnd) + colBlueAdd));
  		}

  		//angle correction for canvas drawing - 90 degrees offset!
  		pcTemp.angle -= 90;
  		
  		pcTemp.setAccelerationXY();
  		
  		particle_model.particles.add(pcTemp);
  	}
  }

  /**
   * Draw effects from bitmap array
   * @param canvas
   * @param paint
   */
  public void drawEffects(Canvas canvas, Paint paint, Boolean showStats){
  	//return immediately if no bitmap list
  	if (holders==null) return;
  	if (holders.size()==0) return;
  	
  	// The engine thread removes holders while this runs. The copy keeps indices stable, but each
  	// entry's particles can still be cleared or nulled underneath.
  	ArrayList<ParticleHolder> phDraw = new ArrayList<ParticleHolder>(holders);

    //particle count
    double particleCount = 0;
    
  	// Only alpha is restored at the end. The paint color keeps whatever the last circle set.
  	int paintAlpha  = paint.getAlpha();
  	
    //canvas save count
    int saveCount = -1;
    
  	for (int l = 0; l < phDraw.size(); l++) {
	  	//skip empty or finished effects
  		try {
	    	if (phDraw.get(l).particles==null) continue;
	    	if (phDraw.get(l).state_kill) continue;
  		}
  		catch (NullPointerException e) {
  			// Also covers a null entry in the copy.
  			continue;
  		}

  		try {
	    	//draw a single particle for each
	      for (int j = 0; j < phDraw.get(l).particles.size(); j++) {
	      	particleCount++;
	      	
			    if (runEngine == false) return;
			    
			    if (phDraw.get(l).bitmap != null || phDraw.get(l).bitmap_array != null) {
			    	try {
				    	//set properties for drawing
				    	paint.setAlpha((int)(phDraw.get(l).particles.get(j).opacity * 255));	    	
			    	
				    	saveCount = canvas.save();
				    	canvas.translate((int)phDraw.get(l).particles.get(j).x , (int)phDraw.get(l).particles.get(j).y);
				    	if (phDraw.get(l).particles.get(j).scale != 1) canvas.scale(phDraw.get(l).particles.get(j).scale,phDraw.get(l).particles.get(j).scale);
				    	if (phDraw.get(l).particles.get(j).rotation != 0) canvas.rotate(phDraw.get(l).particles.get(j).rotation);
				    	
				    	if (phDraw.get(l).particles.get(j).bitmap_index > -1) {
				    		int bitmap_index = phDraw.get(l).particles.get(j).bitmap_index;
				    		
				    		if (phDraw.get(l).particles.get(j).scale != 1 || phDraw.get(l).particles.get(j).rotation != 0){
				    			functions.drawBitmapAt(canvas,paint,phDraw.get(l).bitmap_array[bitmap_index],0f,0f,2);
				    		}
				    		else {
				    			// boundsOut_array is shared by every particle of the effect. It is
				    			// re-centered on the translated origin each time, e.g. a 20x20
				    			// rect moves to -10,-10.
				    			phDraw.get(l).boundsOut_array[bitmap_index].offsetTo(-phDraw.get(l).boundsOut_array[bitmap_index].width()/2,-phDraw.get(l).boundsOut_array[bitmap_index].height()/2);	    		
				    			canvas.drawBitmap(phDraw.get(l).bitmap_array[bitmap_index], phDraw.get(l).boundsIn_array[bitmap_index], phDraw.get(l).boundsOut_array[bitmap_index], paint);
				    		}
				    	}
				    	else {
				    			//simple way
				    			if (phDraw.get(l).particles.get(j).scale != 1 || phDraw.get(l).particles.get(j).rotation != 0){
				    				//draw centered
				    				functions.drawBitmapAt(canvas, paint,phDraw.get(l).bitmap, 0f, 0f, 2);
				    			}
				    			else {
					    			phDraw.get(l).boundsOut.offsetTo(-phDraw.get(l).boundsOut.width()/2,-phDraw.get(l).boundsOut.height()/2);	    		
					    			canvas.drawBitmap(phDraw.get(l).bitmap, phDraw.get(l).boundsIn, phDraw.get(l).boundsOut, paint);
				    			}
				    	}
				    	
				    	canvas.restore();
				    	
			    	}
			    	catch (Exception e) {
			    		// Unwinds the save from this particle so a failed draw leaves the canvas
			    		// stack balanced. The break then abandons the rest of this effect.
			    		if (saveCount > -1) {
				       	try{
			    				canvas.restoreToCount(saveCount);
			    			}
				       	catch (Exception e2){
				       	}		    			
			    		}
			    		
							Log.e("Zaldedex Particle Engine","Error: " + (e.getMessage() == null ? "Unknown":e.getMessage()));
							break;
			    	}
			      
		      }
		      else
			      {
			    	//render circles
			    	try {
	            paint.setColor(phDraw.get(l).particles.get(j).color);
	            paint.setAlpha((int)(phDraw.get(l).particles.get(j).opacity * 255));
		    	 		canvas.drawCircle(phDraw.get(l).particles.get(j).x, phDraw.get(l).particles.get(j).y, 3f, paint);
			    	}
			    	catch (Exception e) {
			    		break;
			    	}
			      }
	      	
					// The engine thread may null the list between particles.
					if (phDraw.get(l).particles == null) break;
	      	
	      }

  		}
  		catch (Exception e) {
  			String exception = e.getMessage();
				Log.e("Zaldedex Particle Engine","Error: " + (exception == null ? "Unknown":exception));
	    }
	    
  	}

  	//debug info
    if(showStats){
      paint.setAlpha(255);
      paint.setColor(Color.WHITE);

      canvas.drawText("pfx count: " + holders.size() , 0, paint.getTextSize(), paint);
      canvas.drawText("particles: " + particleCount , 0, paint.getTextSize()*2, paint);
    }  	
  	
		phDraw.clear();
  	paint.setAlpha(paintAlpha);
  }
  
  /**
   * Draw effects from individual bitmap
   * @param canvas
   * @param paint
   * @param bmp
   * @param bmpBoundsIn
   * @param bmpBoundsOut
   */
  public void drawEffects(Canvas canvas, Paint paint, Bitmap bmp, Rect bmpBoundsIn, Rect bmpBoundsOut, Boolean showStats){
    double particleCount = 0;
  	ArrayList<ParticleHolder> phDraw = new ArrayList<ParticleHolder>(holders);

  	int paintAlpha  = paint.getAlpha();  	
  	
  	for (int l = 0; l < phDraw.size(); l++) {
	    	// Read once, as the engine thread may null the holder's list while this draws it.
	    	ArrayList<Particloid> particles;
	    	try{
	    		particles = phDraw.get(l).particles;
	    		if (particles == null) continue;
	      }
	    	catch (NullPointerException e) {
	    		continue;
	      }
	    	
	      for (int j = 0; j < particles.size(); j++) {
			    if (runEngine == false) return;
		    	particleCount++;
				  		    	
		    	int saveCount = -1;
		    	try {
						paint.setAlpha((int)(particles.get(j).opacity * 255));	    	
						// Centers the shared rect on the particle, e.g. a width of 32 at x 100
						// puts the left edge at 84.
						bmpBoundsOut.offsetTo(
								  (int)(particles.get(j).x - bmpBoundsOut.width()/2)
								, (int)(particles.get(j).y - bmpBoundsOut.height()/2)
						);
		
						saveCount = canvas.save();
						// Rotates about the particle's own position, and only for spinning
						// particles.
						if (particles.get(j).rotSpeed != 0) 
							canvas.rotate(particles.get(j).rotation, particles.get(j).x,particles.get(j).y);
						
						canvas.drawBitmap(bmp, bmpBoundsIn, bmpBoundsOut, paint);
				  	canvas.restore();
		    	}
		    	catch (Exception e) {
		    		// Unwinds this particle's save so the canvas stack stays balanced.
		    		if (saveCount > -1) canvas.restoreToCount(saveCount);
		    	}
		    	
		    }
	  }

  	//debug info
  	if(showStats){
      paint.setAlpha(255);
      paint.setColor(Color.WHITE);
      
      canvas.drawText("pfx count: " + holders.size() , 0, paint.getTextSize(), paint);
      canvas.drawText("particles: " + particleCount , 0, paint.getTextSize()*2, paint);    		
  	}
	  	
	  phDraw.clear();
		paint.setAlpha(paintAlpha);
		  
  }
  
  /**
   * Move particles according to physical effect
   * @param particle
   * @param type
   */
  void moveParticle(Particloid particle, int type) {
  	// Advances 0.1 per step, so at 100 fps it grows by about 1 per second.
  	particle.decayTime = (float)(particle.decayTime + 0.1);

   	switch (type) {
		  case ParticleType.PARTICLE_TYPE_EXPLODE:
		  	particle.setPositionXY(particle.decayTime);
		  	break;
		  case ParticleType.PARTICLE_TYPE_FIREWORK:
		  case ParticleType.PARTICLE_TYPE_DIRECTION:
		  	particle.x += particle.x_acc;
		  	particle.y += particle.y_acc;
		  	break;
	  }
  	
   	//opacity
   	if (particle.decayTimeMilliseconds != 0) {
   		// Fade per step = step ms / lifetime, e.g. 10 / 1000 = 0.01, so the particle is gone after
   		// about 100 steps. A lifetime of 0 never fades, so such a particle is never removed by
   		// isEndParticle.
   		particle.opacity -= ((1000 / fps) / particle.decayTimeMilliseconds);    	
    	
   		//particle rotation
   		if (particle.rotSpeed!=0) {
   			particle.rotation += particle.rotSpeed;
   			// Keeps rotation within 0 to 360 as long as the speed stays under 360 per step.
   			if (particle.rotation >= 360) particle.rotation -= 360;
   			if (particle.rotation < 0) particle.rotation += 360;
   		}
   	}
  }

  /**
   * Check if particle opacity=0 and remove it from list
   * @param particles
   * @param index
   * @return true if the particle was removed
   */
  boolean isEndParticle(ArrayList<Particloid> particles, int index) {
  	boolean result=false;
  	//lifetime control
  	if (particles.get(index).opacity <= 0){
  		// Removes in place, so the caller's later indices shift down by one.
  		particles.remove(index);
  		result = true;
  	}
  	
  	return result;
  }

  /**
   * Tail object for particle
   * @param particles
   * @param index
   */
  void addTailObject(ArrayList<Particloid> particles, int index) {
  	//add tail object
  	Particloid tmpParticle = new Particloid();
  	
  	tmpParticle.x = particles.get(index).x;
  	tmpParticle.y = particles.get(index).y;
  	// Tail pieces fade over 400 ms.
  	tmpParticle.decayTimeMilliseconds = 400f;
  	
  	particles.add(tmpParticle);  	
  }
  
  /**
   * Tail object for particle
   * @param particles
   * @param x
   * @param y
   * @param decay
   */
  void addTailObject(ArrayList<Particloid> particles, float x, float y, int decay) {
  	//add tail object
  	Log.e("Add Tail","Add Tail");  	
  	Particloid tmpParticle = new Particloid();
  	
  	tmpParticle.x = x;
  	tmpParticle.y = y;
  	tmpParticle.decayTimeMilliseconds = decay;
  	
  	particles.add(tmpParticle);  	
  }

	//get a random point in a radius
	PointF getRandomRadiusXY(float x, float y, float radius) {
		float alpha = (float)(2*Math.PI*Math.random());
		// The radius is uniform, so points cluster toward the center rather than filling the disc
		// evenly.
		float r = (float)(radius*Math.random());
		
		return new PointF((float)(x + r*Math.cos(alpha)),(float)(y + r*Math.sin(alpha)));
	}

  /**
   * Cleanup memory
   */
	public void empty_variables(){
  	// Clearing the flag ends the stepping loop. The sleep gives the thread time to finish its
  	// current pass before the fields below are nulled.
  	runEngine = false;
    functions.sleep(1000);
  	
  	if (functions != null) functions.empty_variables();
  	
  	functions = null;
  	measurements = null;

		for (int i = 0; i < holders.size(); i++) {
			try {
		  	if (holders.get(i).bitmap_array != null) {
		  		for (int j = 0; j < holders.get(i).bitmap_array.length; j++) {
		  			holders.get(i).bitmap_array[j] = null;
		  		}
		  	}
		  	holders.get(i).bitmap_array = null;
		  	holders.get(i).particles.clear();
			}
			catch (Exception e) {
				Log.e("Clear Particles Error", e.getMessage()==null?"Unknown error":e.getMessage());
			}
		}
		
		holders.clear();
		// The first drawEffects returns early once holders is null.
		holders = null;
	}
  
}
