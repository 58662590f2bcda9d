/*
 * Runs the 4×4 letter grid of a word game. It lays out the blocks from screen measurements, draws
 * them with selection and result markers, turns touches into a word and checks that word in the
 * background. loadGridBlocks must be called first: its thread builds the layout and starts the
 * marker animation, and drawGrid paints nothing until loaded is set. getInput and getCancel, fed
 * by touches, edit the shared selection (outString, gridOrder, gridOrderPos and block states).
 * Worker threads for word checks, the tip timer, row shuffling and particle effects read and write
 * the same fields without locking, and the animation, shuffle and timer loops end once runGrid is
 * false.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.zaldedex.lib.pfx.ParticleManager;
import com.zaldedex.lib.pfx.ParticleSetup;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.SoundInterface;
import com.jalrilor.functions.TextureManager;

import java.util.ArrayList;

/**
 * Grid Manager: This works with GridHolder which holds information about the current word grid. 
 * 
 * Functionality such as shuffling is based off GridHolder grid[] array.
 * This is also used for calculating points awarded for each word and checking text input      
 *
 */
public class GameGridManager {

	/**
	 * Cleared by emptyVariables; the animation, shuffle and input timer threads poll it and exit,
	 * and drawGrid stops drawing once it is false.
	 */
	public boolean runGrid = true;
	/**
	 * animateBlocks holds its rising answer markers still while this is true, checking again after
	 * each sleep(100).
	 */
	public boolean pauseGame = false;
	/**
	 * Set by loadGFX once sizes, rectangles and the word list exist; it stops loadGFX from
	 * rebuilding them, and the loader thread waits on it before setting loaded.
	 */
	boolean layoutDone = false;

	/**
	 * drawGrid draws nothing until the loader thread sets this, after the grid, the answers and
	 * the tip paint are built.
	 */
	public boolean loaded = false;

	/**
	 * Starting values only; loadGrid replaces width with 85% of the screen width and makes height
	 * equal to it, so the grid area is square.
	 */
	public int width = 432;
	public int height = 951;
	/**
	 * Ratio of the on-screen block size to the green block bitmap width, used to scale the answer
	 * marker bitmap by the same factor.
	 */
	public float block_scale = 0;
	/**
	 * Screen position of the grid's top-left corner; Grid x and y are relative to it, and it is
	 * added when building drawBounds, gridRect and text positions.
	 */
	public float offsetX = 0;
	public float offsetY = 0;

	/**
	 * Letter size, one fifteenth of the screen height, also used to centre letters vertically in
	 * their blocks.
	 */
	float textSize;

	Paint paintTextTipInput;

	/**
	 * Points for the last accepted word from GamePoints; wordPointsTotal sums them over all
	 * accepted words.
	 */
	int wordPoints = 0;
	int wordPointsTotal = 0;

	/**
	 * One-letter strings shown on blocks 1 to 16. Each entry is a single character, so the length
	 * of outString matches gridOrderPos.
	 */
	String[] gridChar;

	/**
	 * Letter blocks use indices 1 to 16, numbered row by row as in splitMapping; the other slots
	 * are created but not positioned as blocks.
	 */
	Grid[] grid;
	/**
	 * Result markers, one per block index, shown rising and fading after a submission; blockState
	 * 1 marks a visible marker.
	 */
	Grid[] answers;

	Brain brain;
	GamePoints points;
	GameGridHolder gridHolder;
	SoundInterface sound;
	AchievementInterface achievements;

	/**
	 * Letters of the word being built, in tap order; getInput appends, getCancel removes the last
	 * one, and a submission or a shuffle that hits the selection clears it.
	 */
	public String outString = "";
	//Save the out string for the bonus particle effect
	String outStringLast = "";

	/**
	 * Lower-cased accepted words, searched to reject duplicates; created in loadGFX.
	 */
	public ArrayList<String> words;

	/**
	 * Space kept free at the bottom of the screen; loadGrid reads it, so it must be set before
	 * loadGridBlocks runs.
	 */
	public int adHeight = 0;

	/**
	 * Screen rectangles for blocks 1 to 16, filled in loadGrid; slots 17 to 20 stay empty
	 * rectangles and slot 0 stays null.
	 */
	RectF[] gridRect;

	BitmapManager bitmaps;
	ButtonManager buttons;
	Context context;
	Functions functions;
	Measurements measurements;
	ParticleManager particleManager;
	TextureManager textures;

	/**
	 * Anchor for the submit tip: centred on the text bar and two tip text heights above its top.
	 */
	Functions.Coordinate crdTextTipInput;

	/**
	 * A 1-based stack of selected block indices in tap order; gridOrderPos points at the latest
	 * entry, and 0 means nothing is selected. For a word built from blocks 1, 6 and 11, slots 1 to
	 * 3 hold 1, 6, 11 and gridOrderPos is 3.
	 */
	int[] gridOrder;
	int gridOrderPos = 0;
	/**
	 * Becomes true the first time an accepted word has a pair of non-adjacent consecutive letters;
	 * once it is true, later words skip isWordSplit.
	 */
	boolean splitWordFound = false;
	/**
	 * Raised after eight split checks without a split, then lowered by its own thread after
	 * sleep(5 * 1000).
	 */
	boolean splitWordNotifier = false;
	/**
	 * Counts isWordSplit calls and is reset when it reaches eight without a split.
	 */
	int splitCheckCount = 0;
	/**
	 * This links neighbour elements of each block. <p>Used with "gridOrder" array to check for connected letter pattern.
	 *         <p>
	 *        <b>Orientation of the grid looks like this:</b>
	 *         <p>
	 *        1 &ndash 2 &ndash 3 &ndash 4 <br/>
	 *        5 &ndash 6 &ndash 7 &ndash 8 <br />
	 *        9 &ndash 10 &ndash 11 &ndash 12 <br />
	 *        13 &ndash 14 &ndash 15 &ndash 16 <br />
	 */
	int[][] splitMapping = {
			{0},
			{2,5,6},
			{1,5,6,7,3},
			{2,6,7,8,4},
			{3,7,8},
			{1,2,6,9,10},
			{1,2,3,5,7,9,10,11},
			{2,3,4,6,8,10,11,12},
			{3,4,7,11,12},
			{5,6,10,13,14},
			{5,6,7,9,11,13,14,15},
			{6,7,8,10,12,14,15,16},
			{7,8,11,15,16},
			{9,10,14},
			{9,10,11,13,15},
			{10,11,12,14,16},
			{11,12,15}};

	/**
	 * Side of a letter block in pixels; loadGFX sets it from the bitmap, then loadGrid replaces it
	 * with a quarter of 84.7% of the screen width.
	 */
	int block_size = 0;
	int block_size_answer = 0;
	int block_gap = 0;

	/**
	 * State of the submit tip timer. inputWait means a timer thread is running for a word of three
	 * or more letters, and inputWaitCancel stops that thread after a submission. inputWaitTime
	 * counts up to 2500 before inputShowTip turns on, and inputWaitAlpha then pulses the tip in
	 * the direction given by inputwaitAlphaDir (1 up, 0 down).
	 */
	boolean inputWait = false;
	boolean inputWaitRunning = false;
	boolean inputWaitCancel = false;
	boolean inputShowTip = false;
	double inputWaitTime = 0;
	int inputWaitAlpha = 0;
	byte inputwaitAlphaDir = 1;

	//Shuffling
	int shuffleCount = 0;
	/**
	 * Wobble phase from 0 to 3, cycled while a row shuffles; drawGrid tilts shuffling blocks by
	 * -10, 0 or +10 degrees for phases 1, 2 and 3 and adds no tilt in phase 0.
	 */
	int shuffleStep = 0;
	int shuffleRow = 0;
	/**
	 * Row 1 to 4 being shuffled; row r covers blocks 4r-3 to 4r, so row 2 is blocks 5 to 8.
	 */
	int rowToShuffle = 0;
	boolean shuffle = false;

	//Particle Effects
	int pfxBitmapReference = 0;
	/**
	 * Particle type passed to ParticleSetup: 0 for words of 5 to 7 letters and 1 for longer ones.
	 */
	int pfxType = 1;

	ParticleSetup ps;

	/**
	 * Only stores the shared services; nothing is sized or loaded until loadGridBlocks.
	 */
	public GameGridManager(Context context, BitmapManager bitmaps, ButtonManager buttons, Functions functions, Measurements measurements, ParticleManager particleManager, TextureManager textures, AchievementInterface achievements){
		this.bitmaps = bitmaps;
		this.buttons = buttons;
		this.context = context;
		this.functions = functions;
		this.measurements = measurements;
		this.particleManager = particleManager;
		this.textures = textures;
		this.achievements = achievements;
	}

	/**
	 * Load letter blocks
	 */
	public void loadGridBlocks(final Brain brain, final GamePoints points, final GameGridHolder gridHolder, final SoundInterface sound){

		//Brain and Point references and also sound effects!
		this.brain = brain;
		this.points = points;
		this.gridHolder = gridHolder;
		this.sound = sound;

		// Layout, grid building and the start of the animation run off the calling thread; the
		// caller learns they are done only through loaded.
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Must run before loadGrid, which fills the gridRect entries created here.
				loadGFX();

				loadGrid();

				// Started only after loadGrid, because the animation reads the answers array that
				// loadGrid creates.
				animateBlocks();

				paintTextTipInput = functions.setupPaint(measurements.textSize35, Color.RED, true, true, false);
				// Reads the text bar bounds that loadGrid sets at its end, so it must follow that
				// call.
				crdTextTipInput = functions.new Coordinate(bitmaps.getCenterX(textures.game_txt_bar_ID), bitmaps.getTop(textures.game_txt_bar_ID) - (paintTextTipInput.getTextSize()*2));

				//Make sure we finish setting up layout 
				while(layoutDone == false){
					functions.sleep(100);
				}

				// Set last, so that drawGrid never sees the tip paint or its coordinate unset.
				loaded = true;
			}
		}).start();
	}

	/**
	 * Basic layout code 
	 */
	protected void loadGFX(){

		if(layoutDone == false){

			//TODO: Text size adjusted for screen size - This is very primitive
			textSize = (float)measurements.height / 15f;

			//Set out block size 
			block_size = bitmaps.getWidth(textures.game_bk_grn_ID);
			block_size_answer = bitmaps.getWidth(textures.game_bk_correct_ID);

			//Set up new RectF's for grid drawing
			gridRect = new RectF[21];
			for(int i = 1; i <= 20; i++){
				gridRect[i] = new RectF();
			}

			//Create list of found words
			words = new ArrayList<String>();

			layoutDone = true;
		}
	}

	/**
	 * Position the grid onscreen
	 */
	protected void loadGrid(){

		// Worked example for a screen 1080 pixels wide: width and height 918, block_size
		// (int)(914.76/4) = 228, block_gap (int)(3.24/3) = 1 and offsetX 81. Four blocks and three
		// gaps then span 915 pixels starting at x = 81.
		width = (int)(measurements.width * 0.85f);
		height = width;

		block_size = (int) ((measurements.width * 0.847f)/4);
		block_gap = (int) ((measurements.width * 0.003f)/3);
		offsetX = measurements.width * 0.075f;
		// The grid sits on the bottom edge, above any ad. With a screen height of 1920, no ad and
		// height 918, this gives 1002, and the lift below gives 1002 - 204 = 798.
		offsetY = measurements.height - adHeight - height;

		if(adHeight == 0){
			offsetY = offsetY - (height / 4.5f);
		}

		grid = new Grid[21];
		for(int i = 0; i < 21; i++){
			grid[i] = new Grid();
			grid[i].initialise();
		}

		//Set up 1st row
		for(int i = 1; i <= 4; i++){
			// Column i-1 of the row; each step is one block plus one gap, so on the example screen
			// x is 0, 229, 458 and 687.
			grid[i].x = ((block_size * (i - 1)) + (block_gap * (i - 1)));
			grid[i].y = 0;
			grid[i].setBounds(grid[i].x, grid[i].y, grid[i].x + block_size, grid[i].y + block_size);
		}

		//Set up 2nd row
		for(int i = 1; i <= 4; i++){
			grid[i + 4].x = ((block_size * (i - 1)) + (block_gap * (i - 1)));
			grid[i + 4].y = block_size + block_gap;
			grid[i + 4].setBounds(grid[i + 4].x, grid[i + 4].y, grid[i + 4].x + block_size, grid[i + 4].y + block_size);
		}

		//Set up 3rd row
		for(int i = 1; i <= 4; i++){
			grid[i + 8].x = ((block_size * (i - 1)) + (block_gap * (i - 1)));
			grid[i + 8].y = (block_size * 2) + (block_gap * 2);
			grid[i + 8].setBounds(grid[i + 8].x, grid[i + 8].y, grid[i + 8].x + block_size, grid[i + 8].y + block_size);
		}

		//Set up 4th row
		for(int i = 1; i <= 4; i++){
			grid[i + 12].x = ((block_size * (i - 1)) + (block_gap * (i - 1)));
			grid[i + 12].y = (block_size * 3) + (block_gap * 3);
			grid[i + 12].setBounds(grid[i + 12].x, grid[i + 12].y, grid[i + 12].x + block_size, grid[i + 12].y + block_size);
		}

		// drawBounds become screen coordinates here, and getInput uses them for hit tests; x and y
		// stay relative to the grid corner.
		for(int i = 0; i < 21; i++){
			grid[i].drawBounds.offset(offsetX, offsetY);
		}

		//Assign main blocks with letters from grid
		gridChar = new String[21];
		for(int i = 1; i <= 16; i++){
			// The first grid string supplies the starting letters, character n-1 for block n, so
			// it needs at least 16 characters.
			gridChar[i] = String.valueOf(gridHolder.grid[0].charAt(i-1));
			gridRect[i].set(offsetX + grid[i].x, offsetY + grid[i].y, offsetX + grid[i].x + block_size, offsetY + grid[i].y + block_size);
		}

		//Assign main block tracking order for split word checks
		gridOrder = new int[17];
		for(int i = 1; i <= 16; i++){
			// -1 marks an unused slot; slot 0 is left at 0 because the stack starts at 1.
			gridOrder[i] = -1;
		}

		//Position answer blocks
		block_scale = (float)block_size/(float)bitmaps.getWidth(textures.game_bk_grn_ID);
		// The marker keeps its size relative to the green block. A 200-pixel green bitmap drawn at
		// 228 gives a scale of 1.14, so a 150-pixel marker is drawn at 171.
		block_size_answer = (int) (bitmaps.getWidth(textures.game_bk_correct_ID) * block_scale);

		answers = new Grid[17];
		for(int i = 0; i < 17; i++){
			answers[i] = new Grid();
			answers[i].initialise();
		}

		for(int i = 1; i < 17; i++){
			answers[i].blockState = 0;
			// Centres the marker in its block; animateBlocks and each submission restore y to this
			// same value.
			answers[i].x = grid[i].x + (block_size/2) - (block_size_answer/2);
			answers[i].y = grid[i].y + (block_size/2) - (block_size_answer/2);
			answers[i].alpha = 255;
			answers[i].correct = false;
			answers[i].shuffling = false;
		}

		//Position floating text box and cancel sign
		bitmaps.setBoundsOut(textures.game_txt_bar_ID, (int)offsetX, (int)(offsetY - (block_size * 0.667f) - measurements.STEP_VERTICAL_20), (int) (measurements.width - offsetX), (int)(offsetY - measurements.STEP_VERTICAL_20));
		bitmaps.setBoundsOut(textures.game_txt_bar_cancel_ID, (int)(measurements.width - offsetX - (block_size * 0.667f)), (int)(offsetY - (block_size * 0.667f) - measurements.STEP_VERTICAL_20), (int) (measurements.width - offsetX), (int)(offsetY - measurements.STEP_VERTICAL_20));

	}

	/**
	 * Draw the grid onscreen
	 */
	public void drawGrid(Canvas canvas, Paint paint){
		// A NullPointerException anywhere in the frame, for example after emptyVariables has
		// nulled bitmaps or textures, ends drawing for that frame without an error.
		try{

			//Modify our paint to fit game style
			float ts_old;
			int col_old;

			// Nothing is drawn before loading finishes or after the grid is stopped.
			if(loaded && runGrid){

				ts_old = paint.getTextSize();
				col_old = paint.getColor();

				paint.setFakeBoldText(true);
				paint.setAlpha(185);
				paint.setTextSize(textSize);
				paint.setColor(Color.BLACK);

				//Draw block answer
				for(int i = 1; i <= 16; i++){
					if(answers[i].blockState == 1){
						paint.setAlpha(answers[i].alpha);
						// Bounds are rebuilt on every frame because animateBlocks moves y and
						// changes alpha between frames.
						answers[i].setBounds(offsetX + answers[i].x, offsetY + answers[i].y, offsetX + answers[i].x + block_size_answer, offsetY + answers[i].y + block_size_answer);
						// Markers flagged correct belong to an accepted word; every other visible
						// marker uses the wrong bitmap.
						if(answers[i].correct){
							canvas.drawBitmap(bitmaps.getBitmap(textures.game_bk_correct_ID), 
									bitmaps.getBoundsIn(textures.game_bk_correct_ID), 
									answers[i].drawBounds, 
									paint);
						}
						if(!answers[i].correct){
							canvas.drawBitmap(bitmaps.getBitmap(textures.game_bk_wrong_ID), 
									bitmaps.getBoundsIn(textures.game_bk_wrong_ID), 
									answers[i].drawBounds, 
									paint);
						}
					}
					// Reset after each marker so its fading alpha does not carry into later
					// drawing.
					paint.setAlpha(185);
				}

				//Draw game letters and boxes
				for(int i = 1; i <= 16; i++){

					//Regular block setup
					if(!answers[i].shuffling){

						//Draw block by state
						if(grid[i].blockState == Grid.STATE_BUTTON_UP){
							canvas.drawBitmap(bitmaps.getBitmap(textures.game_bk_grn_ID), 
									bitmaps.getBoundsIn(textures.game_bk_grn_ID), 
									grid[i].drawBounds, 
									paint);
						}
						if(grid[i].blockState == Grid.STATE_BUTTON_DOWN){
							canvas.drawBitmap(bitmaps.getBitmap(textures.game_bk_grn_on_ID), 
									bitmaps.getBoundsIn(textures.game_bk_grn_on_ID), 
									grid[i].drawBounds, 
									paint);
						}

						//Draw labeled letter
						canvas.drawText(gridChar[i], 
								offsetX + grid[i].x + (block_size/2) - (paint.measureText(gridChar[i]) / 2), 
								offsetY + grid[i].y + (block_size/2) + (textSize/2) - (block_size * 0.05f), 
								paint);
					} else{

						canvas.save();
						// Zoom and rotation come from the shuffle thread and pivot on the block
						// centre; save and restore keep them from affecting other blocks.
						canvas.scale(grid[i].zoom, grid[i].zoom, grid[i].drawBounds.centerX(),grid[i].drawBounds.centerY());
						canvas.rotate(grid[i].rotation, grid[i].drawBounds.centerX(), grid[i].drawBounds.centerY());

						//Offset rotation for added effect
						switch(shuffleStep){
						case 1:
							canvas.rotate(-10, grid[i].drawBounds.centerX(), grid[i].drawBounds.centerY());
							break;
						case 2:
							break;
						case 3:
							canvas.rotate(10, grid[i].drawBounds.centerX(), grid[i].drawBounds.centerY());
							break;
						}

						if(grid[i].blockState == Grid.STATE_BUTTON_UP){
							canvas.drawBitmap(bitmaps.getBitmap(textures.game_bk_grn_ID), 
									bitmaps.getBoundsIn(textures.game_bk_grn_ID), 
									grid[i].drawBounds, 
									paint);
						}
						if(grid[i].blockState == Grid.STATE_BUTTON_DOWN){
							canvas.drawBitmap(bitmaps.getBitmap(textures.game_bk_grn_on_ID), 
									bitmaps.getBoundsIn(textures.game_bk_grn_on_ID), 
									grid[i].drawBounds, 
									paint);
						}

						//Draw labeled letter
						canvas.drawText(gridChar[i], 
								offsetX + grid[i].x + (block_size/2) - (paint.measureText(gridChar[i]) / 2), 
								offsetY + grid[i].y + (block_size/2) + (textSize/2) - (block_size * 0.09f), 
								paint);

						canvas.restore();
					}
				}

				canvas.drawBitmap(bitmaps.getBitmap(textures.game_txt_bar_ID), 
						bitmaps.getBoundsIn(textures.game_txt_bar_ID), 
						bitmaps.getBoundsOut(textures.game_txt_bar_ID), 
						paint);

				paint.setAlpha(255);
				canvas.drawBitmap(bitmaps.getBitmap(textures.game_txt_bar_cancel_ID), 
						bitmaps.getBoundsIn(textures.game_txt_bar_cancel_ID), 
						bitmaps.getBoundsOut(textures.game_txt_bar_cancel_ID), 
						paint);

				//Draw word
				canvas.save();
				// Clipping to the bar hides the letters of a word too long to fit, so they do not
				// spill past its edges.
				canvas.clipRect(bitmaps.getBoundsOut(textures.game_txt_bar_ID));

				paint.setColor(Color.rgb(0, 0, 0));

				// Centred on the screen width; vertically, the baseline is the bar centre plus
				// textSize/2.75.
				canvas.drawText(outString, 
						(measurements.width / 2) - (paint.measureText(outString) / 2), 
						(offsetY - (bitmaps.getBoundsOut(textures.game_txt_bar_ID).height() / 2)) - measurements.STEP_VERTICAL_20 + (textSize/2.75f), 
								paint);

								paint.setColor(col_old);

								canvas.restore();

								//If we're waiting for current word to finish let's draw a tip
								if(inputShowTip){
									// The tip uses its own red paint, whose alpha inputTimer
									// pulses.
									canvas.drawText("Double tap last letter to submit!", 
											crdTextTipInput.x - (paintTextTipInput.measureText("Double tap last letter to submit!")/2), 
											crdTextTipInput.y, 
											paintTextTipInput);
								}

								//Return paint to normal
								paint.setAlpha(255);
								paint.setTextSize(ts_old);
			}

		}catch(NullPointerException e){

		}			

	}

	/**
	 * Animate blocks 
	 */
	public void animateBlocks(){
		// Runs one tick per sleep(33) until runGrid is false.
		new Thread(new Runnable() {

			@Override
			public void run() {

				while(runGrid){

					//Pause animation while game is paused
					while(pauseGame && runGrid){
						functions.sleep(100);
					}

					for(int i = 1; i <= 16; i++){

						//Exit thread if game is stopped
						if(!runGrid){
							return;
						}

						if(answers[i].blockState == 1){

							//Animate up
							answers[i].y -= measurements.STEP_VERTICAL_10;
							// Each tick lifts a visible marker by STEP_VERTICAL_10 and fades it by
							// 17. Starting at 255, it reaches 0 on the 15th tick, passes the test
							// below and is hidden and re-centred.
							answers[i].alpha -= 17;

							if(answers[i].alpha < 17){
								answers[i].blockState = 0;
								answers[i].y = (int) ((grid[i].y + (block_size/2) - ((block_size_answer/2))));
								answers[i].alpha = 255;
							}

						}

					}

					functions.sleep(33);
				}
			}
		}).start(); 
	}

	/**
	 * Shuffle the letters 
	 */
	public void shuffleLetters(){

		// Each call uses the next gridHolder.grid string. Entry 0 holds the starting grid, so the
		// first shuffle reads entry 1: its first character is the row number and the next four are
		// the row's new letters.
		shuffleCount ++;

		//Find out what row we're to shuffle
		rowToShuffle = Integer.parseInt(gridHolder.grid[shuffleCount].substring(0, 1));
		functions.logCat("shuffle row", rowToShuffle + "");

		//Set all elements in shuffling row to shuffle state
		for(int i = (rowToShuffle * 4) - 3; i <= (rowToShuffle * 4); i++){
			// drawGrid draws these blocks with rotation and scaling while this flag is set.
			answers[i].shuffling = true;
		}

		//Loop the shuffle animation
		shuffle = true;
		// Steps the wobble phase 0, 1, 2, 3, 0 and so on, once per sleep(100), until the second
		// thread sets shuffle to false.
		new Thread(new Runnable() {
			@Override
			public void run() {

				while(shuffle && runGrid){

					if(shuffleStep == 3){
						shuffleStep = 0;
					}else{
						shuffleStep ++;
					}
					functions.sleep(100);
				}

			}
		}).start();

		//Spin and shrink the row, swap in the new letters, then spin and grow it back
		new Thread(new Runnable() {

			@Override
			public void run() {

				//Short pause
				functions.sleep(5000);

				if(!runGrid){
					return;
				}

				// If any block of the row is in the current selection, the whole selection is
				// dropped, because its letters are about to change. The test is the same on every
				// pass, so it clears on the first pass or never.
				for(int j = (rowToShuffle * 4) - 3; j <= (rowToShuffle * 4); j++){
					//Check to make sure the shuffled elements aren't "in word" already
					if(grid[(rowToShuffle * 4) - 3].blockState == Grid.STATE_BUTTON_DOWN || 
							grid[(rowToShuffle * 4) - 2].blockState == Grid.STATE_BUTTON_DOWN || 
							grid[(rowToShuffle * 4) - 1].blockState == Grid.STATE_BUTTON_DOWN || 
							grid[(rowToShuffle * 4)].blockState == Grid.STATE_BUTTON_DOWN){

						for(int i = 1; i <= 16; i++){
							grid[i].blockState = Grid.STATE_BUTTON_UP;
						}
						gridOrderPos = 0;
						outString = "";
						inputWait = false;

						break;
					}
					grid[j].blockState = Grid.STATE_BUTTON_UP;
				}

				//Effect
				for(int i = 1; i <= 100; i++){
					for(int j = (rowToShuffle * 4) - 3; j <= (rowToShuffle * 4); j++){
						grid[j].rotation += 5;
						grid[j].zoom -= 0.01f;
					}
					functions.sleep(5);

					if(!runGrid){
						return;
					}
				}

				//Shift new letters
				gridChar[(rowToShuffle * 4) - 3] = Character.toString(gridHolder.grid[shuffleCount].charAt(1));
				gridChar[(rowToShuffle * 4) - 2] = Character.toString(gridHolder.grid[shuffleCount].charAt(2));
				gridChar[(rowToShuffle * 4) - 1] = Character.toString(gridHolder.grid[shuffleCount].charAt(3));
				gridChar[(rowToShuffle * 4)] = Character.toString(gridHolder.grid[shuffleCount].charAt(4));

				//Effect
				for(int i = 1; i <= 100; i++){
					for(int j = (rowToShuffle * 4) - 3; j <= (rowToShuffle * 4); j++){
						grid[j].rotation += 5;
						grid[j].zoom += 0.01f;
					}
					functions.sleep(5);

					if(!runGrid){
						return;
					}
				}

				//Reset grid block rotation and zoom values for normal draw
				for(int j = (rowToShuffle * 4) - 3; j <= (rowToShuffle * 4); j++){
					// Set exactly because rotation would otherwise end at 1000, leaving the blocks
					// tilted by 280 degrees, and a hundred float steps of 0.01 need not land on 1.
					grid[j].rotation = 0;
					grid[j].zoom = 1f;
				}

				//Turn off shuffling state
				for(int i = 1; i <= 16; i++){
					answers[i].shuffling = false;
				}

				shuffleStep = 0;
				// Ends the loop of the wobble thread.
				shuffle = false;
			}
		}).start();
	}

	/**
	 * Check for right cancel 
	 */
	public boolean getCancel(int x, int y){

		// Any touch inside the cancel sign counts as handled, even with no letter to remove.
		if(bitmaps.getBoundsOut(textures.game_txt_bar_cancel_ID).contains(x, y)){

			if(outString.length() >= 1){
				// Removes the last letter and releases its block; this mirrors getInput, where
				// each selection adds one character and one gridOrder entry.
				outString = outString.substring(0,outString.length() -1);
				grid[gridOrder[gridOrderPos]].blockState = Grid.STATE_BUTTON_UP;
				gridOrderPos--;

				// Below three letters the tip timer stops, matching the three-letter rule in
				// inputTimer.
				if(inputWait && outString.length() < 3){
					inputWait = false;
				}

			}

			return true;

		}

		return false;

	}

	/**
	 * Check for touch input 
	 */
	public boolean getInput(int x, int y){

		// Returns true when the touch hit a block, and false if it missed every block or the grid
		// is not built yet.
		if(grid != null){

			for(int i = 1; i <= 16; i++){

				//Look for touched blocks
				if(grid[i].drawBounds.contains(x, y) && grid[i].blockState != Grid.STATE_BUTTON_DOWN){
					outString += gridChar[i];
					gridOrderPos++;
					gridOrder[gridOrderPos] = i;
					grid[i].blockState = Grid.STATE_BUTTON_DOWN;
					// Starts the tip timer at three letters, or restarts its countdown for later
					// letters.
					inputTimer();
					sound.playSound(sound.SOUND_CLICK_ID);
					return true;
				}

				//Potentially submit word for processing
				if(grid[i].drawBounds.contains(x, y) && grid[i].blockState == Grid.STATE_BUTTON_DOWN){

					// The selection and word are copied before gridOrderPos and outString are
					// reset, because the check thread runs after this method returns and later
					// taps reuse gridOrder from slot 1 and build the next word in outString.
					final int wordLength = gridOrderPos;
					final int[] letterOrder = gridOrder.clone();
					final String word = outString;

					for(int j = 1; j <= gridOrderPos; j++){
						Log.e("Letter Check", "" + letterOrder[j]);
					}

					gridOrderPos = 0;
					outString = "";

					inputWait = false;
					// Tapping any pressed block, not only the last one, submits the word.
					// Cancelling ends the timer thread, which then clears inputWait and
					// inputShowTip itself.
					inputWaitCancel = true;
					inputWaitTime = 0;

					inputShowTip = false;

					//Check word validity on separate thread 
					new Thread(new Runnable() {

						@Override
						public void run() {
							// Duplicates are matched on the lower-cased word, the same form that
							// is stored in words.
							boolean duplicate;

							//Check if duplicate of current word
							if(words.lastIndexOf(word.toLowerCase()) > -1){
								duplicate = true;
							}else{
								duplicate = false;
							}

							//Copy blocks for answer
							for(int j = 1; j <= 16; j++){
								// Every marker is reset, then each pressed block gets a visible
								// marker. Accepted and rejected words both show markers, which are
								// wrong-coloured unless set correct below.
								answers[j].blockState = 0;
								answers[j].y = (int) ((grid[j].y + (block_size/2) - ((block_size_answer/2))));
								answers[j].alpha = 255;
								answers[j].correct = false;
							}

							for(int j = 1; j <= 16; j++){
								answers[j].blockState = grid[j].blockState;
							}

							// A word is accepted only if checkWord passes and it has not been
							// found before.
							if(GameGridHolder.checkWord(word.toLowerCase()) && duplicate == false){

								//Check whether the word's letters are split across the grid
								if(!splitWordFound){
									// Runs while the word's blocks are still pressed, which
									// isWordSplit relies on; they are released only at the end of
									// this thread.
									splitWordFound = isWordSplit(wordLength, letterOrder);
								}

								// While no split has been seen, the eighth check in a row restarts
								// the count and raises splitWordNotifier.
								if(!splitWordFound && splitCheckCount >= 8){
									splitWordFound = false;
									splitCheckCount = 0;
									splitWordNotifier = true;

									Log.e("Check Connected", "/Helping user/");

									//Wait and remove notification for split word
									new Thread(new Runnable() {

										@Override
										public void run() {

											//Show the notification for 5 seconds
											if(functions != null){
												functions.sleep(5 * 1000);
											}

											if(runGrid){
												splitWordNotifier = false;
											}

										}
									}).start();

								}

								// Sound 2 marks an accepted word; 4 and 3 below mark a duplicate
								// and an unknown word.
								sound.playSound(2);

								//Save the word for the bonus particle effect
								outStringLast = word;

								// Only words of five or more letters get a star burst.
								if(outStringLast.length() > 4){
									new Thread(new Runnable() {

										@Override
										public void run() {
											functions.logCat("Word Length",outStringLast.length() + "");

											// Star colour cycles bronze, silver, gold, red and
											// purple for lengths 5 to 9, and again for 10 to 14.
											// Type 0 is used only for 5 to 7 letters, and lengths
											// of 15 or more take the default star.
											switch(outStringLast.length()){
											case 5:
												pfxBitmapReference = textures.pfx_star_bronze_ID;
												pfxType = 0;
												functions.logCat("Star Type", "Bronze 1");
												break;
											case 6: 
												pfxBitmapReference = textures.pfx_star_silver_ID;
												pfxType = 0;
												functions.logCat("Star Type", "Silver 1");
												break;
											case 7: 
												pfxBitmapReference = textures.pfx_star_ID;
												pfxType = 0;
												functions.logCat("Star Type", "Gold 1");
												break;
											case 8: 
												pfxBitmapReference = textures.pfx_star_red_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Red 1");
												break;
											case 9:
												pfxBitmapReference = textures.pfx_star_purple_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Purple 1");
												break;
											case 10:
												pfxBitmapReference = textures.pfx_star_bronze_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Bronze 2");
												break;
											case 11:
												pfxBitmapReference = textures.pfx_star_silver_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Silver 2");
												break;
											case 12:
												pfxBitmapReference = textures.pfx_star_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Gold 2");
												break;
											case 13:
												pfxBitmapReference = textures.pfx_star_red_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Red 2");
												break;
											case 14:
												pfxBitmapReference = textures.pfx_star_purple_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Purple 2");
												break;
											default:
												pfxBitmapReference = textures.pfx_star_ID;
												pfxType = 1;
												functions.logCat("Star Type", "Purple 3/4");
												break;
											}

											//Set up the particle engine for our new effect
											ps = new ParticleSetup();
											ps.setParticleType(pfxType);
											ps.setParticleCount(50);
											ps.setBitmap(bitmaps.getBitmap(pfxBitmapReference));
											ps.setBitmapBoundsIn(bitmaps.getBoundsIn(pfxBitmapReference));
											ps.setBitmapBoundsOut(bitmaps.getBoundsOut(pfxBitmapReference));
											ps.setLocationStart(measurements.centerX , measurements.height);
											ps.setLocationEnd(measurements.centerX, measurements.centerY / 3);
											ps.setDrawingBounds(measurements.width, measurements.height);
											ps.setParticleMass(new float[]{1.0f});
											ps.setParticleVelocity(measurements.STEP_VERTICAL_80);
											ps.setRandomVelocity(true);
											ps.setEffectVelocity(pfxType == 1 ? measurements.STEP_VERTICAL_10 : measurements.STEP_VERTICAL_80);
											ps.setParticleDecayTime(1000);
											ps.setRandomRotation(true);
											ps.setScale(new float[]{0.5f, 1.5f});
											ps.setAngleStart(270);
											ps.setAngleEnd(180);

											//Create and add the particle effect to the queue
											particleManager.holder = particleManager.makeParticleEffect(ps);
											particleManager.addParticleEffect(particleManager.holder);
										}
									}).start();

								}

								//Add new word to word database				    		
								words.add(word.toLowerCase());

								//Set up wrong / correct answer boxes
								for(int j = 1; j <= 16; j++){
									// Blocks that are still pressed are the word's letters, so
									// their markers show as correct.
									answers[j].correct = grid[j].blockState == Grid.STATE_BUTTON_DOWN;
								}

								brain.setText(word);
								// brain.updateIQ receives the points divided by 1000, so 12 points
								// give 0.012.
								wordPoints = points.getPoints(word);
								wordPointsTotal += wordPoints;

								functions.logCat("Word value", wordPoints + "");

								brain.updateIQ(wordPoints / 1000f);

								//Check if achievements can be unlocked
								achievementChecker(word, wordPoints);

							}else{

								//Make wrong noise
								if(duplicate){
									sound.playSound(4);
								}
								if(duplicate == false){
									sound.playSound(3);
								}
							}

							//Reset the checked word's blocks for the next word
							for(int j = 1; j <= wordLength; j++){
								// Only the checked word's blocks are released, by index from the
								// copied order, so letters tapped for a new word in the meantime
								// stay pressed.
								grid[letterOrder[j]].blockState = Grid.STATE_BUTTON_UP;
							}
						}
					}).start();

					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Check if achievements can be unlocked 
	 */
	private void achievementChecker(final String word, final int wordPoints){

		// Runs on its own thread and is skipped when no achievement service was given. Length
		// awards need an exact length from 5 to 16, while point awards are thresholds, so a
		// 12-point word unlocks both the 5-point and the 10-point award.
		if(achievements != null){
			new Thread(new Runnable() {

				@Override
				public void run() {

					if(word.length() == 5){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_5_letter_word));
					}

					if(word.length() == 6){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_6_letter_word));
					}

					if(word.length() == 7){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_7_letter_word));
					}

					if(word.length() == 8){
						achievements.setAchievement(context.getString(R.string.achievement_make_an_8_letter_word));
					}

					if(word.length() == 9){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_9_letter_word));
					}

					if(word.length() == 10){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_10_letter_word));
					}

					if(word.length() == 11){
						achievements.setAchievement(context.getString(R.string.achievement_make_an_11_letter_word));
					}

					if(word.length() == 12){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_12_letter_word));
					}

					if(word.length() == 13){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_13_letter_word));
					}

					if(word.length() == 14){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_14_letter_word));
					}

					if(word.length() == 15){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_15_letter_word));
					}

					if(word.length() == 16){
						achievements.setAchievement(context.getString(R.string.achievement_make_a_16_letter_word));
					}

					//Point achievements
					if(wordPoints >= 5){
						achievements.setAchievement(context.getString(R.string.achievement_find_a_5_point_word));
					}

					if(wordPoints >= 10){
						achievements.setAchievement(context.getString(R.string.achievement_find_a_10_point_word));
					}

					if(wordPoints >= 15){
						achievements.setAchievement(context.getString(R.string.achievement_find_a_15_point_word));
					}

					if(wordPoints >= 20){
						achievements.setAchievement(context.getString(R.string.achievement_find_a_20_point_word));
					}

					if(wordPoints >= 25){
						achievements.setAchievement(context.getString(R.string.achievement_find_a_25_point_word));
					}

				}
			}).start();
		}
	}

	/**
	 * Start / reset timer 
	 */
	private void inputTimer(){

		// A running timer only has its countdown and fade reset, so each new letter delays the tip
		// again and no second thread starts.
		if(inputWait){
			inputShowTip = false;
			inputWaitAlpha = 0;
			inputwaitAlphaDir = 1;
			inputWaitTime = 0;
		}else{

			if(outString.length() >= 3){
				inputWait = true;
				inputWaitCancel = false;
				inputShowTip = false;
				inputWaitTime = 0;
				inputWaitAlpha = 0;
				inputwaitAlphaDir = 1;
			}else{
				//If our word is not valid length we don't need to start a timer
				return;
			}

			new Thread(new Runnable() {

				@Override
				public void run() {

					// The loop ends on a submission (inputWaitCancel), when a cancel or shuffle
					// clears inputWait, or when the grid stops.
					while(inputWait && !inputWaitCancel && runGrid){

						inputWaitTime += 40;

						// 2500 is passed after 63 ticks of 40; the time is then held at 2500 and
						// the tip is shown.
						if(inputWaitTime > 2500){
							inputWaitTime = 2500;
							inputShowTip = true;

							// The alpha climbs 0, 10, … 250 and turns down at 250, the first value
							// of at least 244. It turns up again on reaching exactly 0, which
							// works because every step is 10.
							if(inputwaitAlphaDir == 1){
								inputWaitAlpha += 10;
							}

							if(inputwaitAlphaDir == 0){
								inputWaitAlpha -= 10;
							}

							if(inputWaitAlpha >= 244){
								if(inputwaitAlphaDir == 1){
									inputwaitAlphaDir = 0;
								}
							}

							if(inputWaitAlpha == 0){
								if(inputwaitAlphaDir == 0){
									inputwaitAlphaDir = 1;
								}
							}

							//Set to paint object
							paintTextTipInput.setAlpha(inputWaitAlpha);
						}

						if(functions != null && inputWait){
							functions.sleep(40);
						}

						// emptyVariables nulls functions, which ends the thread without the
						// cleanup below.
						if(functions == null){
							return;
						}
					}

					// Cleanup hides the tip so that the next timer starts from a clear state.
					inputWait = false;
					inputWaitRunning = false;
					inputWaitTime = 0;
					inputShowTip = false;

				}
			}).start();
		}

	}

	/**
	 * Search input array for a word split 
	 */
	boolean isWordSplit(int wordLength, int[] letterOrder){

		// Walks consecutive pairs in tap order; a pair is connected when the next block is in the
		// current block's splitMapping row and is pressed. The first unconnected pair returns
		// true: 1 then 6 is connected because row 1 lists 6, but 1 then 3 is a split. A one-letter
		// word has no pairs and returns false.
		boolean splitFound = false;

		try{

			// Counted on each call; this feeds the eight-check hint in getInput.
			splitCheckCount++;

			Log.e("Check Connected", "Checking for connected blocks");

			for(int j = 1; j < wordLength; j++){

				Log.e("Check Connected", "Checking Block: " + j + ", Position: " + letterOrder[j]);

				splitFound = true;

				//Check our current block
				for(int k = 0; k < splitMapping[letterOrder[j]].length; k++){

					Log.e("Check Connected", "Compare Block: " + splitMapping[letterOrder[j]][k]);

					//If a neighbour block is in use and is the next letter, the two are connected
					if(grid[splitMapping[letterOrder[j]][k]].blockState == Grid.STATE_BUTTON_DOWN && splitMapping[letterOrder[j]][k] == letterOrder[j+1]){
						Log.e("Check Connected", "Block Neighbour: " + letterOrder[j] + " to " + letterOrder[j+1]);
						splitFound = false;
						break;
					}
				}

				if(splitFound){
					Log.e("Check Connected", "Split Found!");
					break;
				}

			}

		}catch(Exception e){
			// Any exception, such as an out-of-range index, is treated as a split.
			splitFound = true;
		}

		return splitFound;
	}

	/**
	 * Nullify 
	 */
	public void emptyVariables(){

		// Cleared first so that the polling threads and drawGrid stop at their next check.
		runGrid = false;

		bitmaps = null;
		buttons = null;
		measurements = null;
		particleManager = null;
		textures = null;
		functions = null;
		brain = null;
		gridHolder = null;
		sound = null;
		crdTextTipInput = null;

		for(Grid g : grid){

		}
		for(Grid g : answers){

		}
		grid = null;
		answers = null;

		words.clear();
		words = null;

		achievements = null;
		context = null;

		// Only asks the runtime to collect; collection need not happen at once.
		System.gc();
	}

	/**
	 * Grid object 
	 */
	class Grid{

		/**
		 * x and y are relative to the grid corner, while drawBounds holds screen coordinates.
		 */
		float x = 0;
		float y = 0;

		RectF drawBounds;

		final static int STATE_BUTTON_UP = 0;
		final static int STATE_BUTTON_DOWN = 1;
		/**
		 * For answer markers, 1 means a visible marker.
		 */
		int blockState = 0;
		/**
		 * Only answer markers change alpha.
		 */
		int alpha = 255;

		boolean correct = false;

		//Shuffle properties
		boolean shuffling = false;
		/**
		 * Rotation in degrees and zoom as a scale factor; drawGrid applies both around the block
		 * centre while the block's row shuffles.
		 */
		int rotation = 0;
		float zoom = 1;

		/**
		 * Must be called before setBounds, which writes into drawBounds.
		 */
		void initialise(){

			drawBounds = new RectF(0,0,0,0);
		}

		void setBounds(float x1, float y1, float x2, float y2){

			drawBounds.set(x1, y1, x2, y2);
		}

	}
}
