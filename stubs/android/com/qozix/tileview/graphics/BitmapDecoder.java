/*
 * Stand-in for TileView 1.x's decoder interface (com.qozix.tileview.graphics.BitmapDecoder), which
 * no package registry serves: turns an image name of a detail level into a bitmap.
 */
package com.qozix.tileview.graphics;

import android.content.Context;
import android.graphics.Bitmap;

public interface BitmapDecoder {
	Bitmap decode(String fileName, Context context);
}
