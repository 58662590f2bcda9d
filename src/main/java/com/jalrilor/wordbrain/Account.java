/*
 * Builds and draws the account screen: a centred info box showing the user's ID, alias, email and
 * unique code, with edit, help, import and recover controls. The constructor starts the text
 * rotator and calls loadSettings, which lays out paints, coordinates, bitmaps and buttons on a
 * background thread. Coordinates come first because button rectangles are derived from them, and
 * bitmaps come before buttons because the screen offsets and button sizes are read from the loaded
 * images. drawAccount renders nothing until that thread sets layoutDone, and emptyVariables waits
 * for the thread before releasing bitmaps and references.
 */
package com.jalrilor.wordbrain;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.zaldedex.lib.BitmapManager;
import com.zaldedex.lib.Functions;
import com.zaldedex.lib.Measurements;
import com.jalrilor.functions.ButtonManager;
import com.jalrilor.functions.TextureManager;

public class Account {

	/**
	 * runAccount gates drawing and is cleared by emptyVariables, so a late draw call after
	 * teardown returns without touching the nulled managers.
	 */
	public boolean runAccount = true, drawAccount = false;
	/**
	 * layoutDone is written by the layout thread and read by the drawing code; layoutProcessing is
	 * set once and never cleared, so loadSettings starts at most one layout thread per instance.
	 */
	boolean layoutDone = false, layoutProcessing = false, showHelpName = false, showHelpEmail = false, showHelpUID = false, showHelpImport = false, showHelpRecover = false;
	/**
	 * Screen position of the info box's top-left corner, computed in addBitmaps; every coordinate
	 * below is relative to this corner.
	 */
	public int offsetX = 0, offsetY = 0;
	Thread layoutThread;
	UserPackage usp;
	/**
	 * Sampled once in loadSettings; when false, the detail rows show an error text instead of the
	 * user's data.
	 */
	boolean acctReady = false;
	
	Paint paintTitle, paintDetail, paintDetailSmall;

	/**
	 * Centre points relative to the info box, in scaled pixels; drawAccount draws at them after
	 * translating the canvas by offsetX/offsetY.
	 */
	Functions.Coordinate crdAcctUserIDTitle, crdAcctUserNameTitle, crdAcctEmailTitle, crdAcctUIDTitle, crdAcctUserID, crdAcctUserName, crdAcctEmail, crdAcctUIDC, crdImport, crdRecover;
	Functions.Coordinate crdUserNameEdit, crdUserEmailEdit, crdUserNameHelp, crdUserEmailHelp, crdUserUIDHelp, crdRecoverHelp, crdImportHelp;

	Context ctx;
	BitmapManager bmp;
	ButtonManager btn;
	Functions f;
	Measurements m;
	TextureManager t;

	
	public Account(Context context, UserPackage userpackage, BitmapManager bitmapmgr, ButtonManager buttonmgr, Functions func, Measurements meas, TextureManager texmgr){
		ctx = context;
		bmp = bitmapmgr;
		btn = buttonmgr;
		f = func;
		m = meas;
		t = texmgr;
		usp = userpackage;
		// Paired with stopTextRotator in emptyVariables, which runs before f is released.
		f.startTextRotator();
		loadSettings();
	}

	/*
	 * Load settings method.
	 * 
	 * This method loads key variables and coordinates
	 * and then runs the add methods for this screen
	 * on a background thread.
	 */
	public void loadSettings(){
		if (!layoutDone && !layoutProcessing){
			layoutProcessing = true;
			// The layout steps run in a fixed order: addCoordinates, then addBitmaps (which sets
			// the offsets), then addButtons (which reads both).
			layoutThread = new Thread(new Runnable(){
				@Override
				public void run(){
					paintTitle = f.setupPaint(m.textSize40, Color.WHITE, true, false, false);
					paintDetail = f.setupPaint(m.textSize25, Color.BLACK, false, false, false);
					paintDetailSmall = f.setupPaint(m.textSize45, Color.BLACK, false, false, false);
					addCoordinates();
					addBitmaps();
					addButtons();
					// These three buttons are not offset inside addButtons, so they are shifted
					// here; this runs after addBitmaps, so offsetX/offsetY already hold the
					// centring values.
					btn.offsetButton(btn.STATS_CLOSE, offsetX, offsetY);
					btn.offsetButton(btn.ACCT_EDITNAME, offsetX, offsetY);
					btn.offsetButton(btn.ACCT_EDITEMAIL, offsetX, offsetY);
					// Set last, so drawAccount never sees half-built paints, coordinates or
					// buttons.
					layoutDone = true;
				}
			});
			layoutThread.start();
			// Runs on the calling thread right after the layout thread starts, not inside it, and
			// is not rechecked later.
			if (usp.isReady())
				acctReady = true;
		}
	}
	
	/*
	 * 
	 * Add Coordinate Method
	 * 
	 * This method loads coordinates for the 
	 * drawn bitmaps and text of this screen.
	 * 
	 */
	void addCoordinates(){
		// Every row shares x = 422 scaled units, so rows are centred in one column. Each title
		// sits 74 units above its value box (179 vs 253), and rows are 150 units apart.
		crdAcctUserIDTitle = f.new Coordinate(m.xMDPI*422f, m.yMDPI*179f);
		crdAcctUserNameTitle = f.new Coordinate(m.xMDPI*422f, m.yMDPI*329f);
		crdAcctEmailTitle = f.new Coordinate(m.xMDPI*422f, m.yMDPI*479f);
		crdAcctUIDTitle = f.new Coordinate(m.xMDPI*422f, m.yMDPI*629f);
		crdAcctUserID = f.new Coordinate(m.xMDPI*422f, m.yMDPI*253f);
		crdAcctUserName = f.new Coordinate(m.xMDPI*422f, m.yMDPI*403f);
		crdAcctEmail = f.new Coordinate(m.xMDPI*422f, m.yMDPI*553f);
		crdAcctUIDC = f.new Coordinate(m.xMDPI*422f, m.yMDPI*703f);
		crdRecover = f.new Coordinate(m.xMDPI*422f, m.yMDPI*903f);
		crdImport = f.new Coordinate(m.xMDPI*422f, m.yMDPI*1053f);
	}
	
	/*
	 * 
	 * Add Bitmap Method
	 * 
	 * This method loads the bitmaps of this screen,
	 * adding them to the bitmap manager.
	 * 
	 */
	void addBitmaps(){
		t.general_info_box_ID = bmp.addBitmap(ctx, t.general_info_box, m.xMDPI, m.yMDPI, 1f, 0, 0, true, false);
		t.general_text_box_ID = bmp.addBitmap(ctx, t.general_text_box, m.xMDPI, m.yMDPI, 1f, 0, 0, true, false);
		t.general_edit_button_ID = bmp.addBitmap(ctx, t.general_edit_button, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
		t.general_help_button_ID = bmp.addBitmap(ctx, t.general_help_button, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
		t.account_import_ID = bmp.addBitmap(ctx, t.account_import, m.xMDPI, m.yMDPI, 1f, 0, 0, true, false);
		t.account_recover_ID = bmp.addBitmap(ctx, t.account_recover, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
		t.menu_button_info_ID = bmp.addBitmap(ctx, t.menu_button_info, m.xMDPI, m.xMDPI, 1f, 0, 0, true, false);
		// Centres the info box horizontally; for example, a 1080-pixel-wide screen and an
		// 880-pixel box give offsetX = 100.
		offsetX = (m.width-bmp.getWidth(t.general_info_box_ID))/2;
		// Centres vertically, then lifts the box by the ad height; with height 1920, box 1400 and
		// adHeight 100, offsetY = 260 - 100 = 160.
		offsetY = (m.height-bmp.getHeight(t.general_info_box_ID))/2 - m.adHeight;
	}
	
	/*
	 * 
	 * Add Button Method
	 * 
	 * This method loads the buttons of this screen,
	 * adding them to the button manager.
	 * 
	 */
	void addButtons(){
		btn.STATS_CLOSE = btn.addButton(727, 0, 842, 120, 3, m.xMDPI, m.yMDPI);
		btn.ACCT_PRIVACY = btn.addButton(72, 72, 200, 200, 3, m.xMDPI, m.xMDPI);
		// The info icon is drawn into the privacy button's rectangle, taken here before the
		// offsets at the end of this method are applied.
		bmp.setBoundsOut(t.menu_button_info_ID, btn.getBounds(btn.ACCT_PRIVACY));
		// Edit icons sit at the right edge of the text box: centre x plus half the text box width.
		crdUserNameEdit = f.new Coordinate(crdAcctUserName.x+bmp.getWidthHalf(t.general_text_box_ID), crdAcctUserName.y);
		crdUserEmailEdit = f.new Coordinate(crdUserNameEdit.x, crdAcctEmail.y);
		// Help icons sit at the left edge of the text box, raised by half a help icon's height
		// above the row's centre.
		crdUserNameHelp = f.new Coordinate(crdAcctUserName.x-bmp.getWidthHalf(t.general_text_box_ID), crdAcctUserName.y-bmp.getHeightHalf(t.general_help_button_ID));
		crdUserEmailHelp = f.new Coordinate(crdUserNameHelp.x, crdAcctEmail.y-bmp.getHeightHalf(t.general_help_button_ID));
		crdUserUIDHelp = f.new Coordinate(crdUserNameHelp.x, crdAcctUIDC.y-bmp.getHeightHalf(t.general_help_button_ID));
		crdRecoverHelp = f.new Coordinate(crdUserNameHelp.x, crdRecover.y-bmp.getHeightHalf(t.general_help_button_ID));
		crdImportHelp = f.new Coordinate(crdUserNameHelp.x, crdImport.y-bmp.getHeightHalf(t.general_help_button_ID));
		// The edit hit area starts just right of the help icon (box left edge plus one help icon
		// width) and ends at the edit icon's right edge, so most of the row's width is tappable.
		btn.ACCT_EDITNAME = btn.addButton((int) (crdAcctUserName.x-bmp.getWidthHalf(t.general_text_box_ID)+bmp.getWidth(t.general_help_button_ID)),
				(int) (crdUserNameEdit.y-bmp.getHeightHalf(t.general_edit_button_ID)),
				(int) (crdUserNameEdit.x+bmp.getWidthHalf(t.general_edit_button_ID)),
				(int) (crdUserNameEdit.y+bmp.getHeightHalf(t.general_edit_button_ID)),
				3);
		btn.ACCT_EDITEMAIL = btn.addButton((int) (crdAcctUserName.x-bmp.getWidthHalf(t.general_text_box_ID)+bmp.getWidth(t.general_help_button_ID)),
				(int) (crdUserEmailEdit.y-bmp.getHeightHalf(t.general_edit_button_ID)),
				(int) (crdUserEmailEdit.x+bmp.getWidthHalf(t.general_edit_button_ID)),
				(int) (crdUserEmailEdit.y+bmp.getHeightHalf(t.general_edit_button_ID)),
				3);
		
		// Help and action buttons are rectangles of centre ± half the bitmap size, matching where
		// drawAccount centres those bitmaps.
		btn.ACCT_HELP_NAME = btn.addButton((int) (crdUserNameHelp.x-bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdUserNameHelp.y-bmp.getHeightHalf(t.general_help_button_ID)),
				(int) (crdUserNameHelp.x+bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdUserNameHelp.y+bmp.getHeightHalf(t.general_help_button_ID)),
				3);
		btn.ACCT_HELP_EMAIL = btn.addButton((int) (crdUserEmailHelp.x-bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdUserEmailHelp.y-bmp.getHeightHalf(t.general_help_button_ID)),
				(int) (crdUserEmailHelp.x+bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdUserEmailHelp.y+bmp.getHeightHalf(t.general_help_button_ID)),
				3);
		btn.ACCT_HELP_UIDC = btn.addButton((int) (crdUserUIDHelp.x-bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdUserUIDHelp.y-bmp.getHeightHalf(t.general_help_button_ID)),
				(int) (crdUserUIDHelp.x+bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdUserUIDHelp.y+bmp.getHeightHalf(t.general_help_button_ID)),
				3);
		btn.ACCT_HELP_RECOVER = btn.addButton((int) (crdRecoverHelp.x-bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdRecoverHelp.y-bmp.getHeightHalf(t.general_help_button_ID)),
				(int) (crdRecoverHelp.x+bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdRecoverHelp.y+bmp.getHeightHalf(t.general_help_button_ID)),
				3);
		btn.ACCT_HELP_IMPORT = btn.addButton((int) (crdImportHelp.x-bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdImportHelp.y-bmp.getHeightHalf(t.general_help_button_ID)),
				(int) (crdImportHelp.x+bmp.getWidthHalf(t.general_help_button_ID)),
				(int) (crdImportHelp.y+bmp.getHeightHalf(t.general_help_button_ID)),
				3);
		btn.ACCT_IMPORT = btn.addButton((int) (crdImport.x-bmp.getWidthHalf(t.account_import_ID)),
				(int) (crdImport.y-bmp.getHeightHalf(t.account_import_ID)),
				(int) (crdImport.x+bmp.getWidthHalf(t.account_import_ID)),
				(int) (crdImport.y+bmp.getHeightHalf(t.account_import_ID)),
				3);
		btn.ACCT_RECOVER = btn.addButton((int) (crdRecover.x-bmp.getWidthHalf(t.account_recover_ID)),
				(int) (crdRecover.y-bmp.getHeightHalf(t.account_recover_ID)),
				(int) (crdRecover.x+bmp.getWidthHalf(t.account_recover_ID)),
				(int) (crdRecover.y+bmp.getHeightHalf(t.account_recover_ID)),
				3);
		// Buttons are built in box-relative coordinates; shifting them by the same offsets that
		// drawAccount applies to the canvas lines the tap areas up with the drawn icons.
		btn.offsetButton(btn.ACCT_HELP_NAME, offsetX, offsetY);
		btn.offsetButton(btn.ACCT_HELP_EMAIL, offsetX, offsetY);
		btn.offsetButton(btn.ACCT_HELP_UIDC, offsetX, offsetY);
		btn.offsetButton(btn.ACCT_HELP_RECOVER, offsetX, offsetY);
		btn.offsetButton(btn.ACCT_HELP_IMPORT, offsetX, offsetY);
		btn.offsetButton(btn.ACCT_RECOVER, offsetX, offsetY);
		btn.offsetButton(btn.ACCT_IMPORT, offsetX, offsetY);
		btn.offsetButton(btn.ACCT_PRIVACY, offsetX, offsetY);
	}

	/*
	 * Draw Account method
	 * 
	 * This is the draw method of this screen which
	 * houses the draw methods for each element.
	 */
	public void drawAccount(Canvas canvas, Paint p){
		if (layoutDone && runAccount){
			// save/restore keeps the translation from leaking into whatever is drawn on this
			// canvas afterwards.
			canvas.save();
			canvas.translate(offsetX, offsetY);
			canvas.drawBitmap(bmp.getBitmap(t.general_info_box_ID), 0, 0, p);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_text_box_ID), crdAcctUserID.x, crdAcctUserID.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_text_box_ID), crdAcctUserName.x, crdAcctUserName.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_text_box_ID), crdAcctEmail.x, crdAcctEmail.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_text_box_ID), crdAcctUIDC.x, crdAcctUIDC.y, 2);
			f.drawTextAt(canvas, paintTitle, "User ID", crdAcctUserIDTitle.x, crdAcctUserIDTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Player Alias", crdAcctUserNameTitle.x, crdAcctUserNameTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Account Email Address", crdAcctEmailTitle.x, crdAcctEmailTitle.y, 2, false, false);
			f.drawTextAt(canvas, paintTitle, "Unique Account ID", crdAcctUIDTitle.x, crdAcctUIDTitle.y, 2, false, false);
			if (acctReady){
				// Detail text is drawn STEP_VERTICAL_3 above each text box's centre; the
				// empty-string concatenation turns the numeric ID into text.
				f.drawTextAt(canvas, paintDetail, usp.getPID()+"", crdAcctUserID.x, crdAcctUserID.y-m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintDetail, usp.getAlias(), crdAcctUserName.x, crdAcctUserName.y-m.STEP_VERTICAL_3, 2, false, false);
				// The email uses its own paint, set up in loadSettings with a different text size
				// from the other detail rows.
				f.drawTextAt(canvas, paintDetailSmall, usp.getEmail(), crdAcctEmail.x, crdAcctEmail.y-m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintDetail, usp.getUIDCODE(), crdAcctUIDC.x, crdAcctUIDC.y-m.STEP_VERTICAL_3, 2, false, false);
			} else {
				// Each of the four value rows gets the same error text when acctReady was false at
				// load time.
				f.drawTextAt(canvas, paintDetail, "Connection error!", crdAcctUserID.x, crdAcctUserID.y-m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintDetail, "Connection error!", crdAcctUserName.x, crdAcctUserName.y-m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintDetail, "Connection error!", crdAcctEmail.x, crdAcctEmail.y-m.STEP_VERTICAL_3, 2, false, false);
				f.drawTextAt(canvas, paintDetail, "Connection error!", crdAcctUIDC.x, crdAcctUIDC.y-m.STEP_VERTICAL_3, 2, false, false);
			}
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.account_import_ID), crdImport.x, crdImport.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.account_recover_ID), crdRecover.x, crdRecover.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_edit_button_ID), crdUserNameEdit.x, crdUserNameEdit.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_edit_button_ID), crdUserEmailEdit.x, crdUserEmailEdit.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_help_button_ID), crdUserNameHelp.x, crdUserNameHelp.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_help_button_ID), crdUserEmailHelp.x, crdUserEmailHelp.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_help_button_ID), crdUserUIDHelp.x, crdUserUIDHelp.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_help_button_ID), crdRecoverHelp.x, crdRecoverHelp.y, 2);
			f.drawBitmapAt(canvas, p, bmp.getBitmap(t.general_help_button_ID), crdImportHelp.x, crdImportHelp.y, 2);
			// Drawn with explicit source and destination rectangles, so the icon is scaled to fill
			// the privacy button's bounds.
			canvas.drawBitmap(bmp.getBitmap(t.menu_button_info_ID), bmp.getBoundsIn(t.menu_button_info_ID), bmp.getBoundsOut(t.menu_button_info_ID), p);
			canvas.restore();
		}
	}

	/*
	 * Help show/hide methods
	 * 
	 * These methods are used to show or hide the tooltips
	 * for items on the account screen.
	 */
	public boolean getHelpName(){
		// The help flags are only stored here; nothing in drawAccount reads them, so callers
		// decide what to show from these getters.
		return showHelpName;
	}
	
	public boolean getHelpEmail(){
		return showHelpEmail;
	}
	
	public boolean getHelpUID(){
		return showHelpUID;
	}
	
	public boolean getHelpImport(){
		return showHelpImport;
	}
	
	public boolean getHelpRecover(){
		return showHelpRecover;
	}
	
	/**
	 * Setters overwrite the flag without checking the others, so several tooltips can be flagged
	 * at once.
	 */
	public void setHelpName(boolean check){
		showHelpName = check;
	}
	
	public void setHelpEmail(boolean check){
		showHelpEmail = check;
	}
	
	public void setHelpUID(boolean check){
		showHelpUID = check;
	}
	
	public void setHelpImport(boolean check){
		showHelpImport = check;
	}
	
	public void setHelpRecover(boolean check){
		showHelpRecover = check;
	}
	
	/*
	 * Empty variables method
	 * 
	 * This method removes the screen's bitmaps and
	 * clears the references held by this screen.
	 */
	public void emptyVariables() {
		// Cleared first so drawAccount stops drawing before the references below are nulled.
		runAccount = false;
		// The layout thread uses the managers below, so it finishes first.
		try {
			layoutThread.join();
		} catch (InterruptedException e) {
			// If the wait is interrupted, the interrupt status is restored and cleanup continues
			// without waiting any further.
			Thread.currentThread().interrupt();
		}
		// Each bitmap added in addBitmaps is removed, seven in all, using the IDs stored on the
		// texture manager.
		bmp.removeBitmap(t.general_edit_button_ID);
		bmp.removeBitmap(t.general_help_button_ID);
		bmp.removeBitmap(t.general_info_box_ID);
		bmp.removeBitmap(t.general_text_box_ID);
		bmp.removeBitmap(t.account_import_ID);
		bmp.removeBitmap(t.account_recover_ID);
		bmp.removeBitmap(t.menu_button_info_ID);
		bmp = null;
		btn = null;
		m = null;
		t = null;
		usp = null;
		// Called while f is still set; after the next line, a second call to emptyVariables would
		// fail on the nulled references.
		f.stopTextRotator();
		f = null;
		ctx = null;
	}

	/*
	 * 
	 * This class is used to house the descriptors of tooltips
	 * used on this screen.
	 * 
	 */
	public static class HelpDescriptors {

		/**
		 * Tooltip texts, one per help flag: name, email, unique ID, import and recover; each is a
		 * compile-time constant joined from string literals.
		 */
		public static final String username = "Your Player Alias is the name shown to other players " +
				"on the global statistics and high scores screens. You can change your name by " +
				"clicking the pen symbol.";

		public static final String email = "Your email address is used to recover your Unique " +
				"Identification Code. This allows you to recover your unique code to play " +
				"with one account on new devices. You can change your email address by " +
				"clicking the pen symbol.";

		public static final String uid = "The Unique Account ID is your account code. You should write this " +
				"code down or add your email address if you wish to recover it at a later date. You can input " +
				"this code on new devices to synchronize your account.";

		public static final String importacc = "To synchronize an existing account to this device please " +
				"tap the 'Import' button and enter your previous Unique Account ID. Please note: this will " +
				"overwrite your existing account on this device unless you make a record of the current ID.";
		
		public static final String recover = "Tap 'Recover Account ID by Email' to request all Unique " +
				"Account IDs associated with your email address. Please note: you must have previously " +
				"entered your email address.";
	}

}
