/*
 * Fixed colour values made with Color.rgb or Color.argb; BGColor, BGColorLight and BUTTON_DARK
 * hold the same value, as do ForeColor and BUTTON_STANDARD.
 */
package com.jalrilor.functions;

import android.graphics.Color;

public class ColorSettings
{
    public static final int BGColor = Color.rgb(16, 92, 172);
    public static final int BGColorLight = Color.rgb(16, 92, 172);
    public static final int ForeColor = Color.argb(255, 37, 115, 197);
    public static final int LIGHTGREY = Color.rgb(230, 230, 230);
    public static final int BUTTON_STANDARD = Color.rgb(37, 115, 197);
    public static final int BUTTON_LIGHT = Color.rgb(192, 208, 224);
    public static final int BUTTON_DARK = Color.rgb(16, 92, 172);
}
