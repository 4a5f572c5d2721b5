/*
 * Stand-in for ZBar's scanner settings (net.sourceforge.zbar.Config); ZBar itself is a native
 * library that no package registry serves for this use. The densities say every how many pixel
 * rows (X) and columns (Y) are scanned; 0 turns that direction off.
 */
package net.sourceforge.zbar;

public class Config {
	public static final int X_DENSITY = 1;
	public static final int Y_DENSITY = 2;
}
