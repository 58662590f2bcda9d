/*
 * Keeps a growable list of rectangular touch areas and hands out list positions as handles for hit
 * testing, moving, resizing and enabling. setupButtons must run before any addButton, and
 * emptyVariables drops the list, so calls other than setupButtons fail until it runs again. The
 * public int fields hold screen-mode numbers and slots for handles, and mode and mode_next both
 * start at MODE_GAME.
 */
package com.jalrilor.functions;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;

public class ButtonManager
{
    /**
     * Null until setupButtons runs; a button's handle is its position in this list.
     */
    public ArrayList<Button> button;
    
    public final int MODE_MENU = 0;
    public final int MODE_SETUP = 1;
    public final int MODE_STATS = 2;
    public final int MODE_ACCOUNT = 3;
    public final int MODE_GAME = 4;
    public final int MODE_GAME_PREVIEW = 5;
    public final int MODE_GAME_RESULTS_MENU = 6;
    public final int MODE_GAME_RESULTS_SCOREP = 7;
    public final int MODE_GAME_RESULTS_SCORET = 8;
    public final int MODE_GAME_RESULTS_WORDS = 9;
    public final int MODE_GOOGLE = 10;
    
    /* Message boxes */
    public int BTN_MSG_OK = 0;
    public int BTN_MSG_CANCEL = 1;
    
    /* Main Menu */
    public int MENU_EXIT = 0;
    public int MENU_SETUP = 0;
    public int MENU_PLAY = 0;
    public int MENU_STATS = 0;
    public int MENU_STATS_RANK = 0;
    public int MENU_ACCOUNT = 0;
    public int MENU_HELP = 0;
    public int MENU_UPGRADE = 0;
    public int MENU_RESULTS = 0;
    public int MENU_WOTD = 0;
    public int MENU_LINK = 0;
    public int MENU_GOOGLE_SI = 0;
    public int MENU_GOOGLE_SI_CLOSE = 0;
    public int MENU_GOOGLE = 0;
    
    /* Account Menu */
    public int ACCT_PRIVACY = 0;
    
    /* Google Menu */
    public int GOOGLE_ACH = 0;
    public int GOOGLE_PROFILE = 0;
    public int GOOGLE_LEADER = 0;
    public int GOOGLE_SIGNOUT = 0;
    
    /* Setup Menu */
    public int SETUP_EXIT = 0;
    public int SETUP_AUDIO = 0;
    public int SETUP_MUSIC = 0;
    public int SETUP_VIBRATE = 0;
    
    /* Statistics */
    public int STATS_CLOSE = 0;
    public int STATS_OLD_TAB = 0;
    public int STATS_SCORES = 0;
    public int STATS_RANKS = 0;
    
    /* Account Settings */
    public int ACCT_EDITNAME = 0;
    public int ACCT_EDITEMAIL = 0;
    public int ACCT_IMPORT = 0;
    public int ACCT_RECOVER = 0;
    
    /* Account Help Messages */
    public int ACCT_HELP_NAME = 0;
    public int ACCT_HELP_EMAIL = 0;
    public int ACCT_HELP_UIDC = 0;
    public int ACCT_HELP_RECOVER = 0;
    public int ACCT_HELP_IMPORT = 0;
    
    /* Dictionary Window */
    public final int MODE_DICT = 5;
    public int DICT_CLOSE = 0;
    public int DICT_NEXT = 0;
    public int DICT_PREV = 0;
    
    /* Game Buttons */
    public int GAME_EXIT = 0;
    public int GAME_AUDIO = 0;
    public int GAME_STATS_HS = 0;
    public int GAME_STATS_LW = 0;
    public int GAME_STATS_BS = 0;
    public int GAME_STATS_MW = 0;
    public int GAME_STATS_PA = 0;
    public int GAME_STATS_LW_DEF = 0;
    public int GAME_STATS_BSW_DEF = 0;
    public int GAME_PREVIEW_PLAY = 0;
    public int GAME_PREVIEW_NEW_GRID = 0;
    
    /* Game Results Top Menu */
    public int GAME_RESULTS_MENU_EXIT = 0;
    public int GAME_RESULTS_MENU_PLAY = 0;
    public int GAME_RESULTS_MENU_LEADERBOARD = 0;
    public int GAME_RESULTS_MENU_WORDS = 0;
    public int GAME_RESULTS_MENU_SCORET = 0;
    
    public int GAME_RESULTS_YSCORE_WORDS = 0;
    public int GAME_RESULTS_YSCORE_TSCORE = 0;
    public int GAME_RESULTS_TSCORE_MENU = 0;
    public int GAME_RESULTS_TSCORE_YSCORE = 0;
    public int GAME_RESULTS_WORDS_MENU = 0;
    public int GAME_RESULTS_WORDS_SCORE = 0;
    
    /* Mode Variables */
    public int mode = MODE_GAME;
    public int mode_next = MODE_GAME;
    
    /* Button Class */
    public class Button
    {
        public Rect bounds;
        int x1 = 0;
        int x2 = 0;
        int y1 = 0;
        int y2 = 0;
        int mode = 0;
        boolean enabled = true;
        
        public void setupButton()
        {
            bounds = new Rect();
            bounds.set(x1, y1, x2, y2);
        }
        
        boolean isEnabled()
        {
            return enabled; 
        }
        
        void setEnabled(boolean state)
        {
            enabled = state;
        }
    }
    
    /* Setup Buttons */
    public void setupButtons()
    {
        button = new ArrayList<Button>();
    }
    
    /* Add Button */
    public int addButton(int xRef1,int yRef1,int xRef2,int yRef2, int modeRef)
    {
        Button tmpButton = new Button();
        tmpButton.x1 = xRef1;
        tmpButton.y1 = yRef1;
        tmpButton.x2 = xRef2;
        tmpButton.y2 = yRef2;
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return button.size() - 1;
    }
    
    /**
     * Scales each edge and truncates toward zero, so 101 with a scale of 1.5 becomes 151, not 152.
     */
    public int addButton(int xRef1,int yRef1,int xRef2,int yRef2, int modeRef, float scaleX,float scaleY)
    {
        Button tmpButton = new Button();
        tmpButton.x1 = (int)(xRef1 * scaleX);
        tmpButton.y1 = (int)(yRef1 * scaleY);
        tmpButton.x2 = (int)(xRef2 * scaleX);
        tmpButton.y2 = (int)(yRef2 * scaleY);
        tmpButton.mode = modeRef;
        tmpButton.setupButton();
        button.add(tmpButton);
        return button.size() - 1;
    }
    
    /* Remove Button */
    public void removeButton(int idx)
    {
        button.remove(idx);
    }
    
    /* Adjust Button */
    public void adjustButton(int idx,Rect rect)
    {
        button.get(idx).bounds.set(rect);
    }
    
    public void adjustButton(int idx,RectF rectf)
    {
        // Each float edge is cut toward zero, so a left of 10.9 becomes 10.
        button.get(idx).bounds.set((int)rectf.left, (int)rectf.top, (int)rectf.right, (int)rectf.bottom);
    }
    
    public void adjustButton(int idx,int x1,int y1,int x2,int y2, float scaleX, float scaleY)
    {
        button.get(idx).bounds.set((int) (x1*scaleX), (int) (y1*scaleY), (int) (x2*scaleX), (int) (y2*scaleY));
    }
    
    /* Offset Button */
    public void offsetButton(int idx,int xPlus,int yPlus)
    {
        button.get(idx).bounds.offset(xPlus,yPlus);
    }
    
    /* Check Button */
    public boolean contains(int idx, float x, float y)
    {
        boolean boolTmp = false;
        try
        {
            boolTmp = button.get(idx).bounds.contains((int) x, (int) y);
        }
        catch(NullPointerException e)
        {
            boolTmp = false;
        }
        return boolTmp;
    }
    
    public int getLeft(int idx)
    {
        return button.get(idx).bounds.left;
    }
    
    public int getTop(int idx)
    {
        return button.get(idx).bounds.top;
    }
    
    public int getRight(int idx)
    {
        return button.get(idx).bounds.right;
    }
    
    public int getBottom(int idx)
    {
        return button.get(idx).bounds.bottom;
    }
    
    public int getCenterX(int idx)
    {
        return button.get(idx).bounds.centerX();
    }
    
    public int getCenterY(int idx)
    {
        return button.get(idx).bounds.centerY();
    }
    
    /**
     * Returns the live Rect, so changing it moves the button; getBoundsF returns a separate copy
     * instead.
     */
    public Rect getBounds(int idx)
    {
        return button.get(idx).bounds;
    }
    
    public RectF getBoundsF(int idx)
    {
        return new RectF(button.get(idx).bounds);
    }
    
    public boolean isEnabled(int idx)
    {
        return button.get(idx).isEnabled();
    }
    
    public void setEnabled(int idx,boolean state)
    {
        button.get(idx).setEnabled(state);
    }
    
    /**
     * After this the list is null, so any call except setupButtons throws, and contains returns
     * false.
     */
    public void emptyVariables()
    {
        button.clear();
        button = null;
    }
}
