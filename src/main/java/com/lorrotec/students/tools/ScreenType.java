/*
 * Width and height pairs: normal is 720 by 1280, small is 1 by 1, and large is 3 by 3.
 */
package com.lorrotec.students.tools;

public class ScreenType {
	public static int TYPE_SMALL_WIDTH=1;
	public static int TYPE_SMALL_HEIGHT=1;
	public static int TYPE_NORMAL_WIDTH=720;
	public static int TYPE_NORMAL_HEIGHT=1280;
	public static int TYPE_LARGE_WIDTH=3;
	public static int TYPE_LARGE_HEIGHT=3;
}
