/*
 * Defines a fixed table of word-game achievements and a holder per entry that keeps its text,
 * short code, done flag, screen rectangle and a prepared text layout. AchievementType gives the
 * int category codes, AchievementList builds the table with every entry's flag false, and
 * AchievementHolder pairs an entry with a RectF that must be sized before setStaticLayout turns
 * the description into a centred, one-word-per-line StaticLayout. The nested classes are inner
 * (non-static) classes, so they are created through an AchievementManager object, for example
 * manager.new AchievementList().
 */
package com.jalrilor.functions;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Acts only as the enclosing scope for the three inner classes and has no fields or methods of its
 * own.
 */
public class AchievementManager
{
    /**
     * Category codes for an achievement's type array; the table pairs each code with a numeric
     * string at the same position in the requirements array.
     */
    public class AchievementType
    {
        public static final int ACHIEVEMENT_TYPE_LETTERS = 0x1;
        public static final int ACHIEVEMENT_TYPE_WORDS = 0x2;
        public static final int ACHIEVEMENT_TYPE_WORD = 0x3;
        public static final int ACHIEVEMENT_TYPE_SCORE = 0x4;
        public static final int ACHIEVEMENT_TYPE_TIME = 0x5;
        public static final int ACHIEVEMENT_TYPE_POINTAVG = 0x6;
    }
    
    public class AchievementList
    {
        /**
         * 42 entries in three runs: word lengths 3 to 16 under LETTERS, eight point values from 5
         * to 25 under SCORE, and word counts from 10 to 200 in steps of 10 under WORDS. Each type
         * and requirements array has exactly one element, the requirement is kept as text, and no
         * two codes are equal. The initializer runs for each new AchievementList, so flags are
         * never shared between instances.
         */
        public AchievementHolder item[] = {
                new AchievementHolder("3-Letter Word","3lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "3" }),
                new AchievementHolder("4-Letter Word","4lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "4" }),
                new AchievementHolder("5-Letter Word","5lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "5" }),
                new AchievementHolder("6-Letter Word","6lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "6" }),
                new AchievementHolder("7-Letter Word","7lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "7" }),
                new AchievementHolder("8-Letter Word","8lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "8" }),
                new AchievementHolder("9-Letter Word","9lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "9" }),
                new AchievementHolder("10-Letter Word","10lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "10" }),
                new AchievementHolder("11-Letter Word","11lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "11" }),
                new AchievementHolder("12-Letter Word","12lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "12" }),
                new AchievementHolder("13-Letter Word","13lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "13" }),
                new AchievementHolder("14-Letter Word","14lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "14" }),
                new AchievementHolder("15-Letter Word","15lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "15" }),
                new AchievementHolder("16-Letter Word","16lw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_LETTERS },new String[] { "16" }),
                new AchievementHolder("+5 Point Word","5pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "5" }),
                new AchievementHolder("+8 Point Word","8pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "8" }),
                new AchievementHolder("+10 Point Word","10pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "10" }),
                new AchievementHolder("+14 Point Word","14pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "14" }),
                new AchievementHolder("+17 Point Word","17pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "17" }),
                new AchievementHolder("+20 Point Word","20pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "20" }),
                new AchievementHolder("+23 Point Word","23pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "23" }),
                new AchievementHolder("+25 Point Word","25pw",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_SCORE },new String[] { "25" }),
                new AchievementHolder("10 Words Found","10wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "10" }),
                new AchievementHolder("20 Words Found","20wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "20" }),
                new AchievementHolder("30 Words Found","30wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "30" }),
                new AchievementHolder("40 Words Found","40wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "40" }),
                new AchievementHolder("50 Words Found","50wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "50" }),
                new AchievementHolder("60 Words Found","60wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "60" }),
                new AchievementHolder("70 Words Found","70wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "70" }),
                new AchievementHolder("80 Words Found","80wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "80" }),
                new AchievementHolder("90 Words Found","90wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "90" }),
                new AchievementHolder("100 Words Found","100wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "100" }),
                new AchievementHolder("110 Words Found","110wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "110" }),
                new AchievementHolder("120 Words Found","120wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "120" }),
                new AchievementHolder("130 Words Found","130wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "130" }),
                new AchievementHolder("140 Words Found","140wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "140" }),
                new AchievementHolder("150 Words Found","150wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "150" }),
                new AchievementHolder("160 Words Found","160wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "160" }),
                new AchievementHolder("170 Words Found","170wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "170" }),
                new AchievementHolder("180 Words Found","180wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "180" }),
                new AchievementHolder("190 Words Found","190wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "190" }),
                new AchievementHolder("200 Words Found","200wc",false,new int[] { AchievementType.ACHIEVEMENT_TYPE_WORDS },new String[] { "200" })
    };
        
        void setupAchievements()
        {
            
        }
    }
    
    /**
     * One table entry plus the drawing state used to show it; bounds must have a non-zero width
     * before setStaticLayout, or the text layout gets a width of zero.
     */
    public class AchievementHolder
    {
        String description = "";
        String code = "";
        /**
         * Done flag; within this class only the constructor assigns it, and setStaticLayout reads
         * it to choose the text colour.
         */
        boolean state = false;
        /**
         * The constructor stores the caller's array itself rather than a copy, so later edits to
         * that array show up here; the same holds for requirements.
         */
        int type[];
        String requirements[];
        RectF bounds;
        /**
         * Stays null until setStaticLayout runs, so getStaticLayout returns null before then.
         */
        StaticLayout layoutMessage;
        
        public AchievementHolder(String itemDesc,String itemCode, boolean itemState, int itemType[],String itemReq[])
        {
            description = itemDesc;
            code = itemCode;
            state = itemState;
            type = itemType;
            requirements = itemReq;
            // Starts as an empty rectangle so the four-float setBounds can write into it without a
            // prior setBounds(RectF) call.
            bounds = new RectF();
        }
        
        /**
         * Swaps in the caller's RectF instead of copying its edges, so the holder and caller share
         * one object: later four-float setBounds calls change the caller's rectangle too.
         */
        public void setBounds(RectF itemBounds)
        {
            bounds = itemBounds;
        }
        
        /**
         * Edits the current rectangle in place in left, top, right, bottom order; if
         * setBounds(RectF) was called first, the shared RectF is the one changed.
         */
        public void setBounds(float L,float T,float R,float B)
        {
            bounds.set(L, T, R, B);
        }
        
        /**
         * Returns the live rectangle, so changes made through it move the holder.
         */
        public RectF getBounds()
        {
            return bounds;
        }
        
        public String getDescription()
        {
            return description;
        }
        
        public boolean isDone()
        {
            return state;
        }
        
        /**
         * Colours the given paint by the done flag, then builds the layout from that paint, so
         * call it after bounds are final and again whenever the flag or size changes.
         */
        public void setStaticLayout(TextPaint textPaint)
        {
            // The colour is set on the caller's paint object, so it stays black or white for
            // whatever else draws with that paint afterwards.
            if (state == true)
            {
                textPaint.setColor(Color.BLACK);
            }
            if (state == false)
            {
                textPaint.setColor(Color.WHITE);
            }
            // Each space becomes a line break so every word sits on its own line, wrapped to 80%
            // of the box width at 0.8 line spacing. For example a 200-wide box and "3-Letter Word"
            // give two centred lines, "3-Letter" and "Word", in a 160-pixel-wide layout.
            layoutMessage = new StaticLayout(description.replace(" ", "\n"), textPaint, (int)(bounds.width() * 0.8f), Layout.Alignment.ALIGN_CENTER, 0.8f, 0.0f, false);
        }
        
        public StaticLayout getStaticLayout()
        {
            return layoutMessage;
        }
    }
}
