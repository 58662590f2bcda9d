/*
 * Holds app-wide constants in one place: server location, contact and timeout, the game name and
 * consent text, an analytics account id, interface colours, an orientation value and the string
 * keys under which settings are stored. Everything is static final, so values are fixed when the
 * class loads.
 */
package com.jalrilor.functions;

import android.graphics.Color;

public class AppSettings
{
    public static final String SERVER_DOMAIN = "https://www.appmaker.example";
    public static final String SERVER_ADDRESS = SERVER_DOMAIN + "/word_brain";
    public static final String SERVER_EMAIL = "support@appmaker.example";
    /**
     * Read as milliseconds, so 10000 here means ten seconds.
     */
    public static final int SERVER_TIMEOUT = 10000; // 1000 = 1 second
    public static final String SERVER_NAME = "Example network";
    
    public static final String GAME_NAME = "Word Bash";
    /**
     * Begins with a space and no subject, so it reads as a sentence only once a word such as the
     * game name is placed in front of it.
     */
    public static final String COOKIE_POLICY = " uses cookies or device identifiers to personalise content and ads, to provide social media features and to analyse our traffic. For more information please see: www.appmaker.example/privacy/wb/.";
    
    public static final String STAT_ACCOUNT_ID = "UA-00000000-0";
    
    /**
     * Parsed from hex text when the class loads; parseColor throws IllegalArgumentException on an
     * unknown string, which would stop class initialization.
     */
    public static final int COLOR_NORMAL = Color.parseColor("#305c8b");
    public static final int COLOR_LIGHT = Color.parseColor("#b4c8dd");
    public static final int COLOR_2 = Color.parseColor("#3f8b30");
    public static final int COLOR_TEXT = Color.argb(255, 78, 116, 156); 
    /**
     * Four text colours built with full alpha: red, orange, yellow and green in that order from
     * CD3 down to CD0.
     */
    public static final int COLOR_TEXT_CD3 = Color.argb(255, 255, 0, 0);
    public static final int COLOR_TEXT_CD2 = Color.argb(255, 255, 165, 0);
    public static final int COLOR_TEXT_CD1 = Color.argb(255, 255, 255, 0);
    public static final int COLOR_TEXT_CD0 = Color.argb(255, 0, 255, 0);
    
    public static final int SETTING_ORIENTATION = 0;
    
    /**
     * String keys for stored settings; keeping them here makes every caller use the same spelling.
     */
    public static final String SETTING_FIRSTRUN = "First_Run";
    public static final String SETTING_VERSION = "App_Version";
    public static final String SETTING_GAMESPLAYED = "Play_Count";
    public static final String SETTING_AUDIOSFX = "AudioSFX";
    public static final String SETTING_AUDIOMUSIC = "AudioMusic";
    public static final String SETTING_VIBRATE = "Vibrate";
    public static final String SETTING_GOOGLE_LOGIN = "Google_Auto";
    public static final String SETTING_LASTRANK = "Last_Rank";
    public static final String SETTING_UIDC = "UserIDCode";
    public static final String SETTING_RUNCOUNT = "Run_Count";
    public static final String SETTING_SHAREDPREF_FOLDER = "CEREMOSWB";
    public static final String SETTING_OLDSTATS = "MMCWB";
}
