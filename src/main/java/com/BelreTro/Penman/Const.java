/*
 * Shared constants for the drawing app: the folder for saved pictures, pen width limits, menu ids,
 * message codes passed to the main screen's sendMsg, pen style and effect codes, and a palette of
 * colors. PenmanColor sends MSG_SETPEN_COLOR with an ARGB int, and ImageAdapter lists and deletes
 * files in PENMAN_DATA_DIR. colorGroup and colorName are read together by index.
 */
package com.BelreTro.Penman;

public class Const {
	
	/**
	 * The trailing slash lets callers append a file name directly; ImageAdapter passes this path
	 * to File to list the folder.
	 */
	public static final String PENMAN_DATA_DIR = "/sdcard/PenmanData/";
	
	public static final int ERASER_WIDTH = 30;
	public static final int MAX_WIDTH = 50;
	
    /**
     * Menu ids run from 0 to 6 with no gaps.
     */
    public static final int MENU_PEN 	= 0;
    public static final int MENU_COLOR 	= 1;
    public static final int MENU_CLEAR 	= 2;
    public static final int MENU_WIDTH 	= 3;
    public static final int MENU_SAVE 	= 4;
    public static final int MENU_OPEN 	= 5;
    public static final int MENU_EFFECT = 6;
	
	/**
	 * Message codes start at 1, unlike the menu ids and pen styles, which start at 0.
	 */
	public static final int MSG_SETPEN_ERASER 		= 1;
	public static final int MSG_SETPEN_STROKE 		= 2;
	public static final int MSG_SETPEN_LINE 		= 3;
	public static final int MSG_SETPEN_RECT 		= 4;
	public static final int MSG_SETPEN_RECT_FILL 	= 5;
	public static final int MSG_SETPEN_CIRCLE 		= 6;
	public static final int MSG_SETPEN_CIRCLE_FILL 	= 7;
	public static final int MSG_SETPEN_COLOR 		= 8;
	public static final int MSG_SETPEN_WIDTH 		= 9;
	public static final int MSG_LOCK_SCREEN 		= 10;
	public static final int MSG_PREVIEW				= 11;
	public static final int MSG_NO_PREVIEW			= 12;
	
	public static final int PEN_STYLE_STROKE 		= 0;
	public static final int PEN_STYLE_RECT 			= 1;
	public static final int PEN_STYLE_RECT_FILL 	= 2;
	public static final int PEN_STYLE_CIRCLE 		= 3;
	public static final int PEN_STYLE_CIRCLE_FILL 	= 4;
	public static final int PEN_STYLE_LINE 			= 5;
	public static final int PEN_STYLE_ERASER		= 6;
	
	/**
	 * Effect codes start at 1, which matches PenmanEffect returning its list position plus one;
	 * its cancel result of -1 is outside this range.
	 */
	public static final int PEN_EFFECT_BLUR_INER	= 1;
	public static final int PEN_EFFECT_BLUR_OUTER	= 2;
	public static final int PEN_EFFECT_BLUR_NORMAL	= 3;
	public static final int PEN_EFFECT_BLUR_SOLID	= 4;
	public static final int PEN_EFFECT_EMBOSS		= 5;
	public static final int PEN_EFFECT_RESTORE		= 6;
	
	/**
	 * Colors are packed as 0xAARRGGBB with alpha ff, so every palette entry is fully opaque; for
	 * example, red is 0xffff0000.
	 */
	public static final int PEN_COLOR_WHITE 		= 0xffffffff;
	public static final int PEN_COLOR_BLACK 		= 0xff000000;
	public static final int PEN_COLOR_RED 			= 0xffff0000;
	public static final int PEN_COLOR_GREEN 		= 0xff00ff00;
	public static final int PEN_COLOR_BLUE 			= 0xff0000ff;
	public static final int PEN_COLOR_CYAN 			= 0xff00ffff;
	public static final int PEN_COLOR_DKGRAY		= 0xff444444;
	public static final int PEN_COLOR_GRAY 			= 0xff888888;
	public static final int PEN_COLOR_LTGRAY 		= 0xffcccccc;
	public static final int PEN_COLOR_MAGENTA 		= 0xffff00ff;
	public static final int PEN_COLOR_YELLOW 		= 0xffffff00;
	
	/**
	 * colorGroup and colorName are parallel arrays: index i of one names the color at index i of
	 * the other, e.g. index 2 is red and "Red". Both must keep the same order and length of 11.
	 */
	public static final Integer[] colorGroup = {
			PEN_COLOR_BLACK,
			PEN_COLOR_WHITE,
			PEN_COLOR_RED,
			PEN_COLOR_GREEN,
			PEN_COLOR_BLUE,
			PEN_COLOR_CYAN,
			PEN_COLOR_DKGRAY,
			PEN_COLOR_GRAY,
			PEN_COLOR_LTGRAY,
			PEN_COLOR_MAGENTA,
			PEN_COLOR_YELLOW
	};
	
	public static final String[] colorName = {
			"Black",
			"White",
			"Red",
			"Green",
			"Blue",
			"Cyan",
			"Dkgray",
			"Gray",
			"Ltgray",
			"Magenta",
			"Yellow"
	};
}
