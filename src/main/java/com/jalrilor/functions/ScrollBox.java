/*
 * Holds one goal: its title, two descriptions, a unit code from the TYPE constants, a target,
 * progress and a picture ID. initialize copies the values in, sets both progress and fullProgress
 * from the same int, and creates a calendar; emptyVariables clears the strings and the calendar.
 */
package com.jalrilor.functions;

import java.util.Calendar;

public class ScrollBox {
	public final int TYPE_MINUTES = 0;
	public final int TYPE_HOURS = 1;
	public final int TYPE_DAYS = 2;
	public final int TYPE_WEEKS = 3;
	public final int TYPE_MONTHS = 4;
	public final int TYPE_YEARS = 5;
	public final int TYPE_CIGARETTES = 6;
	
	Calendar calendar;
	long compareCurrent, compareStart, compareEnd;
	
	public String title = "";
	public String description = "";
	public String description_sharing = "";
	public int type = 0;
	public int target = 0;
	public double progress = 0;
	public double fullProgress = 0;
	public int picture = 0;
	
	public void initialize(String _title, String _description, String _description_sharing, int _type, int _target, int _progress, int _picture)
	{
		this.title = _title;
		this.description = _description;
		this.description_sharing = _description_sharing;
		this.type = _type;
		this.target = _target;
		this.progress = _progress;
		this.fullProgress = _progress;
		this.picture = _picture;
		
		calendar = Calendar.getInstance();
	}//end initialize
	
	/**
	 * Must only follow initialize, since it calls clear on the calendar created there.
	 */
	public void emptyVariables()
	{
		calendar.clear();
		calendar = null;
		title = "";
		description = "";
		description_sharing = "";
	}
}
